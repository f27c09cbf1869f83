package evrilio.foxta.business.module.fondprof;

import javax.swing.text.Style;

/**
 * A Comment is a message to a user displayed with a given style.
 */
public class Comment {

	/** The message of this comment */
	private final String message;
	/** The style of this comment */
	private final Style style;

	/**
	 * Creates a new Comment instance with the given message and style.
	 *
	 * @param message is the message for the user.
	 * @param style   is the style for the message.
	 */
	public Comment(String message, Style style) {
		this.message = message;
		this.style = style;
	}

	/**
	 * @return this comment's message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @return this comment's style
	 */
	public Style getStyle() {
		return style;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Comment)) return false;
		Comment comment = (Comment) o;
		// Throws NullPointerException when this comment's message or the other's style is null.
		if (!comment.message.equals(message)) return false;
		// Styles are compared by attributes through isEqual, not by identity.
		if (!comment.style.isEqual(style)) return false;
		return true;
	}
}
