/*
 * Empty class with no fields or methods.
 */
package love.bokeh.photoeditor.bean;

public class Data_Model {
}
