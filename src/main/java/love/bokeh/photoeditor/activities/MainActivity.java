/*
 * Home screen. onCreate shows MainFragment in MainContainer and stores the instance in the static
 * activity field. pickFromGallery uses that field to launch the system image picker, so onCreate
 * must have run first. When the picker returns RESULT_OK, onActivityResult loads the chosen
 * picture, publishes it through CommonUtilities.bitmap and Original, and passes the Uri to
 * Main2Activity.
 */
package love.bokeh.photoeditor.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import love.bokeh.photoeditor.LocalBaseActivity;
import love.bokeh.photoeditor.R;
import love.bokeh.photoeditor.Utils.CommonUtilities;
import love.bokeh.photoeditor.fragments.MainFragment;

/**
 * Home screen. Hosts MainFragment in MainContainer and picks the photo to edit.
 */
public class MainActivity extends LocalBaseActivity {
    /**
     * This request code lets onActivityResult tell the picker's result apart from others.
     */
    public static final int REQUEST_PICK_IMAGE = 101;
    /**
     * Set in onCreate, so it refers to the most recently created instance.
     */
    public static Activity activity;
    public static int Cat, counter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = MainActivity.this;
        MainFragment fragmentDemo = new MainFragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace drops any fragment already in the container, such as one restored after
        // recreation.
        transaction.replace(R.id.MainContainer, fragmentDemo);
        transaction.commit();
    }

    /**
     * Opens the system picker; the result comes back in onActivityResult.
     */
    public static void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The result goes to whichever instance the static field holds; if the field is null, this
        // throws NullPointerException.
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK) {
            try {
                Uri uri = data.getData();
                // Loads the full-size image into memory. Any failure is only printed, and the user
                // stays on this screen.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                CommonUtilities.bitmap = bitmap;
                // Both fields get the same Bitmap object, not a copy.
                CommonUtilities.Original = bitmap;
                Main2Activity.startWithUri(this, uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
