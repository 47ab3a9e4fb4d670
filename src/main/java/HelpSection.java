/*
 * Lays out one help page: the label line, then the body split at each <NAME=value> tag. Text
 * before a tag becomes a string item, IMG tags are loaded as centred images on their own line, and
 * an image that fails to load is printed and skipped.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

/**
 * Help page showing text with embedded images.
 */
final class HelpSection extends NavigableForm {
	public HelpSection(MEdict edict, Item returnItem, String name,
			String imgSrc, String text) {
		super(edict, returnItem, name);
		append(new StringItem(imgSrc, null, Item.LAYOUT_LEFT));

		int pos = 0, newPos;
		// pos ends on the tag's '>' and the loop step moves past it; in "ab<IMG=/x.gif>cd" pos
		// becomes 13, then 14, leaving "cd" for the final append.
		for (; (newPos = text.indexOf("<", pos)) >= 0; pos++) {
			append(new StringItem(null, text.substring(pos, newPos), Item.LAYOUT_LEFT));
			// find HTML parameter
			String param = text.substring(newPos + 1, text.indexOf('=', newPos)).toUpperCase();
			pos = text.indexOf('>', newPos);
			String value = text.substring(text.indexOf("=", newPos) + 1, pos);

			// image tag <IMG=path>
			if (param.compareTo("IMG") == 0) {
				try {
					append(new ImageItem(null, Image.createImage(value),
							Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER, null));
				} catch (IOException e) {
					System.out.println("IMG failed " + value);
				}
			}
		}
		append(text.substring(pos));
	}
	
	public final void onBack() { }
};
