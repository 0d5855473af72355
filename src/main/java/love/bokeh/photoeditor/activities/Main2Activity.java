/*
 * Hosts the editing fragments in MainContainer, starting with CropResultFragment, and exposes
 * static bitmaps and its own activity so fragments can share state. onBackPressed routes the back
 * key by the fragment now in the container. An overlay download screen is popped, crop handling is
 * left to CropResultFragment, and FiltersFragment steps back one panel level using its static
 * Counter. At the top level it offers the reset dialog, which clears the shared bitmaps and
 * returns to MainActivity.
 */
package love.bokeh.photoeditor.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import love.bokeh.photoeditor.LocalBaseActivity;
import love.bokeh.photoeditor.R;
import love.bokeh.photoeditor.fragments.CropResultFragment;
import love.bokeh.photoeditor.fragments.FiltersFragment;
import love.bokeh.photoeditor.fragments.OverlayDownloadFragment;

public class Main2Activity extends LocalBaseActivity {
    /**
     * Static, so they outlive this activity; here they are cleared only on the reset path.
     */
    public static Bitmap bmpBlend,bmpOverlay;
    /**
     * Set in onCreate, so it holds the most recently created instance.
     */
    public static FragmentActivity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        activity=Main2Activity.this;
        CropResultFragment fragmentDemo = new CropResultFragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Not added to the back stack, so back from the crop screen goes through the custom
        // handling below rather than popping it.
        transaction.replace(R.id.MainContainer, fragmentDemo);
        transaction.commit();
    }
    /**
     * The uri travels as intent data; onCreate here does not read it.
     */
    public static void startWithUri(Context context, Uri uri) {
        Intent intent = new Intent(context, Main2Activity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {

            Fragment f = getSupportFragmentManager().findFragmentById(R.id.MainContainer);

            if (f instanceof OverlayDownloadFragment) {
                // Returns to the fragment under the download screen, then refreshes
                // FiltersFragment's overlay category list.
                getSupportFragmentManager().popBackStack();
                FiltersFragment.overlayCategoryAdapter.notifyDataSetChanged();
            } else if (f instanceof CropResultFragment) {
                CropResultFragment.ManageBackkpress();
            } else if (f instanceof FiltersFragment) {
                // A nonzero Counter marks an open sub-panel; cases 1 to 4 fly back to the main
                // menu and reset it to 0, while case 5 returns to the overlay list and sets 4, so
                // from 5 two presses go 5 → 4 → 0.
                if (FiltersFragment.Counter != 0) {
                    // Reset for every nonzero Counter, including values no case handles.
                    FiltersFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                    switch (FiltersFragment.Counter) {
                        case 1:
                            FiltersFragment.flyOut(FiltersFragment.curveList, FiltersFragment.MainMenu);
                            FiltersFragment.Counter=0;
                            break;
                        case 2:
                            // This case returns to LL_MainMenu, whereas the other main-menu cases
                            // use MainMenu.
                            FiltersFragment.flyOut(FiltersFragment.fragment_Blur, FiltersFragment.LL_MainMenu);
                            FiltersFragment.Counter=0;
                            break;
                        case 3:
                            FiltersFragment.flyOut(FiltersFragment.blend_List, FiltersFragment.MainMenu);
                            FiltersFragment.Counter=0;
                            break;
                        case 4:
                            FiltersFragment.flyOut(FiltersFragment.overlay_list, FiltersFragment.MainMenu);
                            FiltersFragment.Counter=0;
                            break;
                        case 5:
                            FiltersFragment.flyOut(FiltersFragment.Overlay_RecyclerView,FiltersFragment.overlay_list);
                            FiltersFragment.Counter=4;
                            break;
                        default:
                            break;
                    }
                }
                else{
                    // Counter is 0 here, so the back key asks before leaving the editor; on reset
                    // the static bitmaps are dropped before MainActivity starts.
                    showResetDialog(getActivity(), new OnResetListner() {
                        @Override
                        public void onReset() {
                            finish();
                            bmpBlend=null;
                            bmpOverlay=null;
                            startActivity(new Intent(Main2Activity.this,MainActivity.class));
                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        }
                    });

                }
            }
            else {
                // Any other fragment gets the default back behaviour.
                super.onBackPressed();
            }


    }
}
