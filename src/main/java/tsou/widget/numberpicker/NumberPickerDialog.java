package tsou.widget.numberpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import tsou.activity.hand.fuzhou.R;

/**
 * Asks for a number (at least 1) with "-" and "+" buttons around an input; the set button
 * reports it to the listener.
 */
public class NumberPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	public interface OnNumberSetListener {
		void onNumberSet(int selectedNumber);
	}

	private OnNumberSetListener mListener;
	private EditText mInput;

	/**
	 * @param theme a dialog theme, or 0 / -1 for the default one
	 */
	public NumberPickerDialog(Context context, int theme, int initialValue) {
		// AlertDialog treats theme 0 as its default theme, so 0, -1 and any other value below 1
		// all map to 0.
		super(context, theme > 0 ? theme : 0);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_number_picker, null);
		mInput = (EditText) view.findViewById(R.id.numpicker_input);
		mInput.setText(String.valueOf(initialValue));
		view.findViewById(R.id.decrement).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setNumber(getNumber() - 1);
			}
		});
		view.findViewById(R.id.increment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setNumber(getNumber() + 1);
			}
		});
		setView(view);
		setTitle(R.string.dialog_picker_title);
		setButton(BUTTON_POSITIVE, context.getString(R.string.dialog_set_number), this);
		// With a null listener the cancel button only dismisses the dialog.
		setButton(BUTTON_NEGATIVE, context.getString(R.string.dialog_cancel), (DialogInterface.OnClickListener) null);
	}

	public void setOnNumberSetListener(OnNumberSetListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		mListener.onNumberSet(getNumber());
	}

	/** The typed number, 1 when the input is empty or below 1. */
	private int getNumber() {
		String text = mInput.getText().toString();
		// Both empty text and values below 1 read as 1. For example, "0" and "-3" give 1, so "-"
		// never takes the shown number under 1.
		return text.length() == 0 ? 1 : Math.max(1, Integer.parseInt(text));
	}

	private void setNumber(int number) {
		mInput.setText(String.valueOf(Math.max(1, number)));
		// setText moves the cursor to the start, so it is put back after the last digit.
		mInput.setSelection(mInput.length());
	}
}
