package love.bokeh.photoeditor;

import love.bokeh.photoeditor.activities.MainActivity;

/**
 * The screen the splash opens; it is the home screen.
 */
public class StartActivity extends MainActivity {
}
