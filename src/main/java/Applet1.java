import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Label;

/**
 * Reads the "label", "background" and "foreground" page parameters and shows the label on a
 * BorderLayout panel.
 */
public class Applet1 extends Applet {
	private final String labelParam = "label"; //Parameter name 
	private final String backgroundParam = "background"; //Parameter name 
	private final String foregroundParam = "foreground"; //Parameter name 

	public String[][] getParameterInfo()
	// Return parameter information
	{
		String[][] info = { {
			labelParam, "String", "Label string to be displayed"}, {
				backgroundParam, "String", "Background color, format \"rrggbb\""}, {
					foregroundParam, "String", "Foreground color, format \"rrggbb\""}
		};

		return info;
	}

	Label label1 = new Label();

	void initForm() {
		setBackground(Color.lightGray);
		setForeground(Color.black);
		label1.setText("label1");
		setLayout(new BorderLayout());
		add("North", label1);

	}

	private void usePageParams()
	// Update the label text and the colors from the parameter tags on the web page
	{
		String defaultLabel = "Default label";
		String defaultBackground = "C0C0C0";
		String defaultForeground = "000000";

		String labelValue = getParameter(labelParam);
		String backgroundValue = getParameter(backgroundParam);
		String foregroundValue = getParameter(foregroundParam);

		// Reset parameters to default if any of them were omitted
		if (labelValue == null || backgroundValue == null || foregroundValue == null) {
			// Setting all three to defaults together means the values that were given are also
			// dropped when any one is missing.
			labelValue = defaultLabel;
			backgroundValue = defaultBackground;
			foregroundValue = defaultForeground;
		}

		label1.setText(labelValue);
		label1.setBackground(stringToColor(backgroundValue));
		label1.setForeground(stringToColor(foregroundValue));
		// The panel gets the same colors as the label so the area around the label matches it.
		setBackground(stringToColor(backgroundValue));
		setForeground(stringToColor(foregroundValue));
	}

	public void init() {
		initForm();
		// Runs after initForm so the page values replace its lightGray, black and "label1"
		// settings.
		usePageParams();
	}

	private Color stringToColor(String paramValue)
	/* Convert a string argument to a color ("rrggbb" format). Assumes paramValue is a six-digit hex 
			number, with the digits representing the red, green and blue components of the color. */
	{
		// Needs at least six characters, or substring throws; non-hex digits make Integer.decode
		// throw. "C0C0C0" gives 192, 192, 192, and characters after the sixth are ignored.
		int red = Integer.decode("0x" + paramValue.substring(0, 2)).intValue();
		int green = Integer.decode("0x" + paramValue.substring(2, 4)).intValue();
		int blue = Integer.decode("0x" + paramValue.substring(4, 6)).intValue();
		return new Color(red, green, blue);
		}
}
