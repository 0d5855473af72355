package love.bokeh.photoeditor.courveFilters;

import java.util.ArrayList;
import java.util.List;

import love.bokeh.photoeditor.R;

/**
 * Lists the curve filters kept in res/raw. The first one is the identity curve, so the screen
 * starts with the picture unchanged.
 */
public class EffectService {

    private static EffectService mInstance;

    public static EffectService getInst() {
        if (mInstance == null) {
            mInstance = new EffectService();
        }
        return mInstance;
    }

    public List<FilterEffect> getLocalFilters() {
        List<FilterEffect> filters = new ArrayList<>();
        filters.add(new FilterEffect("Normal", R.raw.normal));
        filters.add(new FilterEffect("Warm", R.raw.warm));
        filters.add(new FilterEffect("Cool", R.raw.cool));
        filters.add(new FilterEffect("Fade", R.raw.fade));
        filters.add(new FilterEffect("Contrast", R.raw.contrast));
        return filters;
    }
}
