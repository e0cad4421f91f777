/*
 * Shows whether a complaint has a GPS location and a photo attached, switching between add and
 * delete buttons and previewing the photo decoded from the Base64 string in the shared
 * ComplaintToSendModel. onCreateView builds the initial state from the model when one was set
 * beforehand. Afterwards the host calls setLocation and setIsPhotoAdded with a null view to
 * refresh the attached layout. showPicture always reads the model, so the model must be set before
 * a photo state is shown.
 */
package pl.drarilor.ecoharmonogram.complaint;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.model.ComplaintModel;

public class ComplaintPhotoAndGpsFragment extends Fragment {
    private List<ComplaintModel.TopicItem> reportTypeItems = null;
    private ComplaintToSendModel reportModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_complaint_photo, container, false);

        // A photo counts as attached whenever the model's Base64 string is non-empty.
        if(reportModel!=null) {
            setLocation(view, reportModel.getLocationX(), reportModel.getLocationY());
           setIsPhotoAdded(view, !reportModel.getImageBase64().isEmpty());

        }

        return view;
    }


    /**
     * Reads the live radio button, so it works only while the view exists.
     */
    public boolean isTakePhotoChose() {
        return ((RadioButton) getView().findViewById(R.id.takePhotoRadioButton)).isChecked();
    }
    /**
     * A null view means the fragment's current view is used. The final button visibility comes
     * from the branch below.
     */
    public void setLocation(View view, String lat, String lon){
        if(view==null)view =getView();
        Button gpsDeleteButton=((Button)view.findViewById(R.id.gpsDeleteButtonId));
        gpsDeleteButton.setVisibility(View.VISIBLE);
        Button gpsAddButton=((Button)view.findViewById(R.id.gpsAddButtonId));
        gpsAddButton.setVisibility(View.GONE);

        TextView latitudeText = (TextView) view.findViewById(R.id.reportLatitudeValueText);
        TextView longtitudeText = (TextView) view.findViewById(R.id.reportLongitudeValueText);
        // A missing coordinate clears both. For example, lat "52.1" with lon "" is shown as no
        // location, with the add button visible.
        if(lat.isEmpty()||lon.isEmpty()){
            latitudeText.setText("");
            longtitudeText.setText("");
            gpsDeleteButton.setVisibility(View.GONE);
            gpsAddButton.setVisibility(View.VISIBLE);
        }else{
            latitudeText.setText(lat);
            longtitudeText.setText(lon);

            gpsDeleteButton.setVisibility(View.VISIBLE);
            gpsAddButton.setVisibility(View.GONE);
        }
    }

    /**
     * The preview is refreshed from the model, not from isAdded. Passing true while the model's
     * string is empty shows the delete button with a blank preview.
     */
    public void setIsPhotoAdded(View view, boolean isAdded){
        if(view==null)view =getView();
        Button photoDeleteButton=((Button)view.findViewById(R.id.photoRemoveButtonId));
        Button photoAddButton =((Button)view.findViewById(R.id.photoAddButtonId));
        if(isAdded){
            photoDeleteButton.setVisibility(View.VISIBLE);
            photoAddButton.setVisibility(View.GONE);
        }
        else{
            photoDeleteButton.setVisibility(View.GONE);
            photoAddButton.setVisibility(View.VISIBLE);
        }

        showPicture(view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void setReportModel(ComplaintToSendModel reportModel) {
        this.reportModel = reportModel;
    }

        /**
         * An empty Base64 string clears the preview. Otherwise the string is decoded to bytes and
         * then to a bitmap; BitmapFactory returns null for bytes it cannot decode, which also
         * leaves the preview empty.
         */
        private void showPicture(View view) {
        if (reportModel.getImageBase64().isEmpty()){
            ((ImageView)view.findViewById(R.id.photoPreviewId)).setImageBitmap(null);
            return;
        }
        byte[] imageAsBytes = Base64.decode(reportModel.getImageBase64(), Base64.DEFAULT);
        Bitmap bitmap= BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);

        ((ImageView)view.findViewById(R.id.photoPreviewId)).setImageBitmap(bitmap);

    }
}
