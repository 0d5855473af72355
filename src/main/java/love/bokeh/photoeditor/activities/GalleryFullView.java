/*
 * onCreate reads the FileName extra, joins it to LoveBokeh/Gallery under external storage, and
 * loads that file into FullImage.
 */
package love.bokeh.photoeditor.activities;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;

import love.bokeh.photoeditor.LocalBaseActivity;
import love.bokeh.photoeditor.R;

/**
 * Shows one saved picture of LoveBokeh/Gallery full size. The FileName extra is the bare file name.
 */
public class GalleryFullView extends LocalBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_full_view);
        String FileName = getIntent().getStringExtra("FileName");
        // A missing extra becomes the text "null" in this path.
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/LoveBokeh/Gallery/" + FileName);
        ImageView FullImage = (ImageView) findViewById(R.id.FullImage);
        FullImage.setImageURI(Uri.fromFile(file));
    }
}
