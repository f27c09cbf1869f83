/*
 * A monospaced text area that turns NUL characters into spaces, scrolls to the top on every
 * setText and copies all its text without touching its own selection.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.Font;

import javax.swing.JTextArea;

public class TextArea extends JTextArea {

    public TextArea() {
        setFont(new Font("Lucida Console", 0, 11));
    }

    @Override
    public void setText(String textToDisplay) {
        textToDisplay = textToDisplay.replace('\0', ' ');
        super.setText(textToDisplay);
        setCaretPosition(0);
    }

    protected void copyTextWithoutAlterCursor() {
        // Copying through a throwaway area leaves this area's caret and selection where they were.
        final TextArea holdingTextArea = new TextArea();
        holdingTextArea.setText(this.getText());
        holdingTextArea.selectAll();
        holdingTextArea.copy();
        Object o = null;
    }
}
