package love.bokeh.photoeditor.bean;

/**
 * One row of the ABCs table: a letter image's file name.
 */
public class ABCBeans {
    private String ABCs;

    public ABCBeans(String ABCs) {
        this.ABCs = ABCs;
    }

    public String getABCs() {
        return ABCs;
    }
}
