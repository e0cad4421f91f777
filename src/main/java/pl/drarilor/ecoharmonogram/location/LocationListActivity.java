/*
 * Shows the location screen and opens AddLocationActivity from its add handler.
 */
package pl.drarilor.ecoharmonogram.location;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.base.BaseActivity;

public class LocationListActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
    }


    /**
     * Takes a View so it matches the signature of a layout onClick handler; the view itself is not
     * used.
     */
    public void onAddLocation(View v)
    {
        Intent intent =  new Intent(this, AddLocationActivity.class);
        startActivity(intent);
    }
}
