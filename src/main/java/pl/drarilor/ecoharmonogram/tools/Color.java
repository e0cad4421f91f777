package pl.drarilor.ecoharmonogram.tools;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Colours of the schedule types, like Image a set of instances with a public Value. The server
 * sends "#RRGGBB", "#RGB" or a colour name; getCorrectColor turns each into a form that
 * android.graphics.Color.parseColor accepts.
 */
public class Color {

    public final String Value;

    /**
     * Must be declared before the instances. Static fields are initialised in order and each
     * constructor registers itself here, so a map declared later would still be null.
     */
    private static final Map<String, Color> named = new HashMap<>();

    public static final Color yellow = new Color("yellow", "#FFFF00");
    public static final Color orange = new Color("orange", "#FFA500");
    public static final Color brown = new Color("brown", "#8B4513");

    private Color(String name, String value) {
        this.Value = value;
        named.put(name, this);
    }

    /**
     * An empty colour gives yellow, the default of a schedule entry; a name parseColor does not
     * know gives its value from the instances above; anything else is returned as it came.
     */
    public static String getCorrectColor(String color) {
        if (color == null || color.trim().isEmpty()) {
            return yellow.Value;
        }
        String value = color.trim();
        if (value.matches("#[0-9a-fA-F]{3}")) {
            // Doubles each digit: "#F80" becomes "#FF8800".
            return "#" + value.charAt(1) + value.charAt(1) + value.charAt(2) + value.charAt(2)
                    + value.charAt(3) + value.charAt(3);
        }
        // Names are looked up in lower case, so "Brown" also maps; an unknown value comes back
        // trimmed.
        Color namedColor = named.get(value.toLowerCase(Locale.ROOT));
        return namedColor != null ? namedColor.Value : value;
    }
}
