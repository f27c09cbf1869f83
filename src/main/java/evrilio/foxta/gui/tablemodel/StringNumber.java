/*
 * Mutable holder for one string, whose toString returns the stored text unchanged.
 */
package evrilio.foxta.gui.tablemodel;

public class StringNumber {

  private String _value;

  public StringNumber(String value) {
    _value = value;
  }
  public void set(String value) {
    _value = value;
  }
  public String get() {
    return _value;
  }
  public String toString() {
    return _value;
  }

}
