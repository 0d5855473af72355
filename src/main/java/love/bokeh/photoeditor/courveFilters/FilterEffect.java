package love.bokeh.photoeditor.courveFilters;

/**
 * One curve filter: its name and the raw resource of its .acv curve file.
 */
public class FilterEffect {

    private String name;
    private int filterfileRaw;

    public FilterEffect(String name, int filterfileRaw) {
        this.name = name;
        this.filterfileRaw = filterfileRaw;
    }

    public String getName() {
        return name;
    }

    public int getFilterfileRaw() {
        return filterfileRaw;
    }
}
