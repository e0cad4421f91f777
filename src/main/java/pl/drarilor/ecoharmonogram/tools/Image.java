/*
 * Maps string ids to Android drawable resource ids through two switch tables: one for item icons
 * and one for dashboard button icons. Both compare the id as an exact string, so formatting such
 * as "07" or " 7" does not match and returns the default icon. Neither method keeps any state, and
 * there is no required call order. The constructor is private, so Image instances can be created
 * only inside the class.
 */
package pl.drarilor.ecoharmonogram.tools;

import pl.drarilor.ecoharmonogram.R;

public class Image {

    /**
     * Set once by the private constructor and final afterwards.
     */
    public final String Value;

    private Image(String value) {
        this.Value = value;
    }

    /**
     * Returns a resource id, not a Drawable, so callers must resolve it through Resources or a
     * view setter.
     */
    public static int getCorrectImageForId(String id) {
        // Checked before the switch because switching on a null String throws
        // NullPointerException; null gets the same icon as the default branch.
        if(id == null )
            return R.drawable.kubel_eco_white;

        // For ids "1" to "64", odd ids give a _white variant and even ids give a _black one, so
        // "13" gives plastik_white and "14" gives plastik_black. There is no case for "5", so it
        // reaches the default branch and gets kubel_eco_white.
        switch (id) {
            case "1": return R.drawable.worek_eco_white;
            case "2": return R.drawable.worek_eco_black;
            case "3": return R.drawable.electro_white;
            case "4": return R.drawable.electro_black;
            case "6": return R.drawable.kubel_eco_black;
            case "7": return R.drawable.gabaryt_white;
            case "8": return R.drawable.gabaryt_black;
            case "9": return R.drawable.opony_white;
            case "10": return R.drawable.opony_black;
            case "11": return R.drawable.papier_white;
            case "12": return R.drawable.papier_black;
            case "13": return R.drawable.plastik_white;
            case "14": return R.drawable.plastik_black;
            case "15": return R.drawable.gruz_white;
            case "16": return R.drawable.gruz_black;
            case "17": return R.drawable.metal_white;
            case "18": return R.drawable.metal_black;
            case "19": return R.drawable.popiol_white;
            case "20": return R.drawable.popiol_black;
            case "21": return R.drawable.szklo_white;
            case "22": return R.drawable.szklo_black;
            case "23": return R.drawable.bio_white;
            case "24": return R.drawable.bio_black;
            case "25": return R.drawable.worek_white;
            case "26": return R.drawable.worek_black;
            case "27": return R.drawable.kosz_eco_white;
            case "28": return R.drawable.kosz_eco_black;
            case "29": return R.drawable.car_white;
            case "30": return R.drawable.car_black;
            case "31": return R.drawable.kubel_white;
            case "32": return R.drawable.kubel_black;
            case "33": return R.drawable.platnosc_white;
            case "34": return R.drawable.platnosc_black;
            case "35": return R.drawable.info_white;
            case "36": return R.drawable.info_black;
            case "37": return R.drawable.opona_white;
            case "38": return R.drawable.opona_black;
            case "39": return R.drawable.car_eco_white;
            case "40": return R.drawable.car_eco_black;
            case "41": return R.drawable.butelki_white;
            case "42": return R.drawable.butelki_black;
            case "43": return R.drawable.radio_white;
            case "44": return R.drawable.radio_black;
            case "45": return R.drawable.puszka_white;
            case "46": return R.drawable.puszka_black;
            case "47": return R.drawable.lisc_white;
            case "48": return R.drawable.lisc_black;
            case "49": return R.drawable.kosz_white;
            case "50": return R.drawable.kosz_black;
            case "51": return R.drawable.kubek_white;
            case "52": return R.drawable.kubek_black;
            case "53": return R.drawable.leki_white;
            case "54": return R.drawable.leki_black;
            case "55": return R.drawable.baterie_white;
            case "56": return R.drawable.baterie_black;
            case "57": return R.drawable.kontener_white;
            case "58": return R.drawable.kontener_black;
            case "59": return R.drawable.niebezpieczne_white;
            case "60": return R.drawable.niebezpieczne_black;
            case "61": return R.drawable.mycie_white;
            case "62": return R.drawable.mycie_black;
            case "63": return R.drawable.pszok_eco_white;
            case "64": return R.drawable.pszok_eco_black;
            // From "65" to "74" the pairs still go odd then even, but the even id maps to the
            // drawable without a suffix, for example "72" gives phone.
            case "65": return R.drawable.pe_white;
            case "66": return R.drawable.pe;
            case "67": return R.drawable.cd_white;
            case "68": return R.drawable.cd;
            case "69": return R.drawable.recycly_white;
            case "70": return R.drawable.recycle;
            case "71": return R.drawable.phone_white;
            case "72": return R.drawable.phone;
            case "73": return R.drawable.tree_white;
            case "74": return R.drawable.tree;

            // Ids "75" to "84" each map to a single drawable with no white or black pair.
            case "75": return R.drawable.bio_kubel;
            case "76": return R.drawable.bio_2_kubel;
            case "77": return R.drawable.bio_2_worek;
            case "78": return R.drawable.bio_3_kubel;
            case "79": return R.drawable.bio_3_worek;
            case "80": return R.drawable.metal_kubel;
            case "81": return R.drawable.plastik_kubel;
            case "82": return R.drawable.szklo_kubel;
            case "83": return R.drawable.papier_kubel;
            case "84": return R.drawable.popiol_worek;


            // Shared by every unmatched id, for example "0", "85" or "abc", and by the null check
            // above, so a caller cannot tell an unknown id from this icon.
            default: return R.drawable.kubel_eco_white;

        }
    }

    /**
     * Has no null check, so a null id throws NullPointerException from the switch, unlike
     * getCorrectImageForId.
     */
    public static int getAdditionalButtonIconForId(String id){

        // Maps "N" to dashboard_N for N from 1 to 53, so "17" gives dashboard_17.
        switch (id){
            case "1": return R.drawable.dashboard_1;
            case "2": return R.drawable.dashboard_2;
            case "3": return R.drawable.dashboard_3;
            case "4": return R.drawable.dashboard_4;
            case "5": return R.drawable.dashboard_5;
            case "6": return R.drawable.dashboard_6;
            case "7": return R.drawable.dashboard_7;
            case "8": return R.drawable.dashboard_8;
            case "9": return R.drawable.dashboard_9;
            case "10": return R.drawable.dashboard_10;
            case "11": return R.drawable.dashboard_11;
            case "12": return R.drawable.dashboard_12;
            case "13": return R.drawable.dashboard_13;
            case "14": return R.drawable.dashboard_14;
            case "15": return R.drawable.dashboard_15;
            case "16": return R.drawable.dashboard_16;
            case "17": return R.drawable.dashboard_17;
            case "18": return R.drawable.dashboard_18;
            case "19": return R.drawable.dashboard_19;
            case "20": return R.drawable.dashboard_20;
            case "21": return R.drawable.dashboard_21;
            case "22": return R.drawable.dashboard_22;
            case "23": return R.drawable.dashboard_23;
            case "24": return R.drawable.dashboard_24;
            case "25": return R.drawable.dashboard_25;
            case "26": return R.drawable.dashboard_26;
            case "27": return R.drawable.dashboard_27;
            case "28": return R.drawable.dashboard_28;
            case "29": return R.drawable.dashboard_29;
            case "30": return R.drawable.dashboard_30;
            case "31": return R.drawable.dashboard_31;
            case "32": return R.drawable.dashboard_32;
            case "33": return R.drawable.dashboard_33;
            case "34": return R.drawable.dashboard_34;
            case "35": return R.drawable.dashboard_35;
            case "36": return R.drawable.dashboard_36;
            case "37": return R.drawable.dashboard_37;
            case "38": return R.drawable.dashboard_38;
            case "39": return R.drawable.dashboard_39;
            case "40": return R.drawable.dashboard_40;
            case "41": return R.drawable.dashboard_41;
            case "42": return R.drawable.dashboard_42;
            case "43": return R.drawable.dashboard_43;
            case "44": return R.drawable.dashboard_44;
            case "45": return R.drawable.dashboard_45;
            case "46": return R.drawable.dashboard_46;
            case "47": return R.drawable.dashboard_47;
            case "48": return R.drawable.dashboard_48;
            case "49": return R.drawable.dashboard_49;
            case "50": return R.drawable.dashboard_50;
            case "51": return R.drawable.dashboard_51;
            case "52": return R.drawable.dashboard_52;
            case "53": return R.drawable.dashboard_53;

            // Unmatched ids such as "0" or "54" get dashboard_1, the same icon as "1", so a bad id
            // cannot be told apart from id "1".
            default: return R.drawable.dashboard_1;
        }
    }
}
