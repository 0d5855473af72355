package love.bokeh.photoeditor.exit;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import love.bokeh.photoeditor.LocalBaseActivity;
import love.bokeh.photoeditor.R;
import love.bokeh.photoeditor.activities.MainActivity;
import love.bokeh.photoeditor.adapter.DatabaseAdapter;
import love.bokeh.photoeditor.adapter.SettingAdapter;

/**
 * Lists the stored apps; the install button of a row opens its store page.
 */
public class SettingActivity extends LocalBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        DatabaseAdapter objdb = new DatabaseAdapter(getActivity());
        ListView AppList = (ListView) findViewById(R.id.AppList);
        AppList.setAdapter(new SettingAdapter(getActivity(), R.layout.setting_row, objdb.getAppdata()));
    }

    @Override
    public void onBackPressed() {
        // MainActivity was finished before this screen opened, so it is started again.
        finish();
        startActivity(new Intent(SettingActivity.this, MainActivity.class));
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
