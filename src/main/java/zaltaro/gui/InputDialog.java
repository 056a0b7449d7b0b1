/*
 * Builds an in-window text prompt: a translucent black vertical panel holding a label, a
 * single-line text field and an OK button, attached to a caller's ViewGroup instead of a separate
 * dialog window. The constructor builds the panel, showDialog adds it to the parent and focuses
 * the field, and dismissDialog hides the soft keyboard and removes the panel, so dismissDialog
 * needs showDialog to have set the parent first. The OK button only runs the caller's listener;
 * reading the text and dismissing are left to that listener.
 */
package zaltaro.gui;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import belsato.client.R;

public class InputDialog
{
	private EditText edit;
	private String dialogLabel;
	private int textInputType;
	private LinearLayout mainLayout;
	private android.view.View.OnClickListener buttonClickCallback;
	private Context mainContext;
	private ViewGroup parentView;
	
	public InputDialog(Context ctx, String label, Boolean password, View.OnClickListener clickCallback)
	{
		mainContext = ctx;
		dialogLabel = label;	
		textInputType = InputType.TYPE_CLASS_TEXT;
		// Adding the password variation to the text class makes the field hide the characters that
		// are typed.
		if (password)
			textInputType |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
		buttonClickCallback = clickCallback;
		
		createDialog(ctx);
	}
	
	/**
	 * Each call builds a new panel and field and replaces the ones that showDialog, dismissDialog
	 * and the text accessors use.
	 */
	public void createDialog(Context ctx)
	{
		mainLayout = new LinearLayout(ctx);
		{
			LinearLayout.LayoutParams	mainLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			mainLayoutParams.setMargins(16, 16, 16, 16);
			mainLayout.setLayoutParams(mainLayoutParams);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));

			TextView label = new TextView(ctx);
			{
				LinearLayout.LayoutParams	labelLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				labelLayoutParams.gravity = Gravity.LEFT;
				labelLayoutParams.setMargins(16, 8, 16, 8);
				label.setLayoutParams(labelLayoutParams);
				label.setTextAppearance(ctx, android.R.style.TextAppearance_Medium);
				label.setText(dialogLabel);
				mainLayout.addView(label);

			}

			edit = new EditText(ctx);
			{
				LinearLayout.LayoutParams	editLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				editLayoutParams.setMargins(16, 8, 16, 8);
				edit.setLayoutParams(editLayoutParams);
				edit.setSingleLine();
				edit.setText("");
				edit.setInputType(textInputType);
				mainLayout.addView(edit);
			}

			Button button = new Button(ctx);
			{
				LinearLayout.LayoutParams	buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				buttonLayoutParams.gravity = Gravity.CENTER;
				buttonLayoutParams.setMargins(16, 8, 16, 8);
				button.setLayoutParams(buttonLayoutParams);
				button.setText(R.string.L_OK);
				button.setOnClickListener(buttonClickCallback);
				mainLayout.addView(button);
			}
		}
	}
	public void	setInputText(String value)
	{
		if (edit != null)
		{
			// Copies the string into a char array and sets it through the array overload; value
			// must not be null, because its length is read first.
			char[]			theText = new char[value.length()];
 			value.getChars(0, value.length(), theText, 0);
			edit.setText(theText, 0, theText.length);
		}
	}
	
	public void showDialog(ViewGroup parent) 
	{
		parentView = parent;
		parentView.addView(mainLayout);
		edit.requestFocus();
	}
	public void dismissDialog() 
	{
		InputMethodManager		imm = (InputMethodManager) mainContext.getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		parentView.removeView(mainLayout);
	}

	public String getInputText()
	{
		if (edit != null)
			return edit.getText().toString();
		else
			return "";
	}
}
