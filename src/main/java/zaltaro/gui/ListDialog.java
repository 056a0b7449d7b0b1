/*
 * Wraps an Android Dialog that shows a list of strings in a ListView above a horizontal row of
 * buttons, centered on screen and cancelled by a touch outside it. The choice mode given to the
 * constructor picks both the row layout and the list's selection behaviour, and item taps go to
 * the caller's listener. Buttons are added afterwards with AddButton, and the selection is read or
 * set by list position. dismissDialog drops the Dialog, so the next showDialog rebuilds the whole
 * layout through createDialog.
 */
package zaltaro.gui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import belsato.client.R;

public class ListDialog
{
	ListView itemList;
	private int listChoiceType;
	private Dialog dialog;
	private String[] items;
	private Context dialogContext;
	private String dialogCaption;
	private AdapterView.OnItemClickListener dialogItemClickCallback;
	private LinearLayout bottomLayout;
	private int buttonCount;

	public ListDialog(Context ctx, Activity act, String caption, int choiceType, String[] listItems,
			AdapterView.OnItemClickListener onItemClickListener)
	{
		listChoiceType = choiceType;
		items = listItems;
		dialogContext = ctx;
		dialogCaption = caption;
		dialogItemClickCallback = onItemClickListener;

		createDialog(dialogContext);
	}

	public Dialog createDialog(Context ctx)
	{
		LinearLayout mainLayout = new LinearLayout(ctx);
		{
			LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			mainLayout.setLayoutParams(mainLayoutParams);
			mainLayout.setOrientation(LinearLayout.VERTICAL);

			itemList = new ListView(ctx);
			{
				LinearLayout.LayoutParams itemListLayout = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Weight 1 gives the list the spare height of the vertical layout.
				itemListLayout.weight = 1;
				itemListLayout.setMargins(16, 8, 16, 8);
				itemList.setLayoutParams(itemListLayout);
				itemList.setScrollingCacheEnabled(false);
				ArrayAdapter<String> itemListAdapter;
				// Only CHOICE_MODE_MULTIPLE gets the multiple-choice row layout; any other mode
				// uses the plain row.
				if (listChoiceType == ListView.CHOICE_MODE_MULTIPLE)
					itemListAdapter = new ArrayAdapter<String>(ctx, R.layout.list_multiple_choice);
				else
					itemListAdapter = new ArrayAdapter<String>(ctx, R.layout.list_no_choice);
				itemList.setAdapter(itemListAdapter);
				itemList.setChoiceMode(listChoiceType);
				itemList.setOnItemClickListener(dialogItemClickCallback);
				for (int i = 0; i < items.length; i++)
					itemListAdapter.add(items[i]);
				mainLayout.addView(itemList);
			}

			bottomLayout = new LinearLayout(ctx);
			{
				LinearLayout.LayoutParams bottomLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				bottomLayoutParams.setMargins(16, 8, 16, 8);
				bottomLayout.setLayoutParams(bottomLayoutParams);
				bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
				mainLayout.addView(bottomLayout);
			}
			
			buttonCount = 0;
			dialog = new Dialog(ctx);

			WindowManager.LayoutParams dialogLayoutParams = dialog.getWindow().getAttributes();
			dialogLayoutParams.gravity = Gravity.CENTER;
			dialog.getWindow().setAttributes(dialogLayoutParams);

			dialog.setContentView(mainLayout);
			dialog.setTitle(dialogCaption);
			dialog.setCanceledOnTouchOutside(true);
			return dialog;
		}
	}

	public void AddButton(String caption, View.OnClickListener buttonClickCallback)
	{
		Button button = new Button(dialogContext);
		{
			LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			buttonLayoutParams.gravity = Gravity.LEFT;
			buttonCount++;
			// The weight shrinks with each added button: the first gets 1.0, the second 0.5, the
			// third about 0.33.
			buttonLayoutParams.weight = 1.0f / (float) buttonCount;
			button.setLayoutParams(buttonLayoutParams);
			button.setText(caption);
			button.setOnClickListener(buttonClickCallback);
			bottomLayout.addView(button);
		}
	}

	public void showDialog()
	{
		// A rebuilt dialog starts with a fresh list, no checks and an empty button row, so
		// AddButton must be called again after a dismiss.
		if (dialog == null)
			createDialog(dialogContext);
		if (!dialog.isShowing())
			dialog.show();
	}

	public void dismissDialog()
	{
		if (dialog != null)
			dialog.dismiss();
		dialog = null;
	}

	public boolean isShowing()
	{
		if (dialog != null)
			return dialog.isShowing();
		else
			return false;
	}

	public int getSelectedItem()
	{
		return itemList.getCheckedItemPosition();
	}

	public int[] getSelectedItems()
	{
		// Returns a fixed array of 1024 slots with the checked positions packed at the front and
		// the rest left 0; e.g. checks at 2 and 5 give {2, 5, 0, 0, ...}. The sparse array can
		// hold unchecked entries, hence the valueAt test.
		int[] result = new int[1024];
		int m = 0;
		SparseBooleanArray checkedItems = itemList.getCheckedItemPositions();

		for (int i = 0; i < checkedItems.size() && i < 1024; i++)
		{
			if (checkedItems.valueAt(i))
			{
				result[m] = checkedItems.keyAt(i);
				m++;
			}
		}
		return result;
	}

	public void setSelectedItems(boolean[] itemValues)
	{
		int n = itemValues.length;

		// Values beyond the item count are ignored, and positions past the end of a shorter array
		// keep their current check.
		if (n > items.length)
			n = items.length;
		for (int i = 0; i < n; i++)
			itemList.setItemChecked(i, itemValues[i]);
	}

}
