/*
 * Money helpers: formatMoney turns an amount in hundredths into a two-decimal string. initMoney
 * trims an EditText toward at most one dot and two digits after it.
 */
package com.valsaro.speed.utils;

import android.widget.EditText;

import java.text.DecimalFormat;

public class MoneyUtil {
	
	public  static  String formatMoney(long money)
	  {
	    String result;
	    // Zero and negatives both give "0.00"; for example 1234 gives "12.34" and 5 gives "0.05".
	    if (money <= 0L)
	      result = "0.00";
	    else {
	      double amount = (double)money / 100.0D;
	      DecimalFormat decimalFormat = new DecimalFormat("0.00");
	      result = decimalFormat.format(amount);
	    }
	    return result;
	  }
	public  static  void initMoney(EditText editText){
		String  content = editText.getText().toString();
		int length= content.length();
		// Each check removes only the last character, so one call trims at most one extra
		// character. For example, "1.2." becomes "1.2" and "1.234" becomes "1.23".
		if (length > 1){
			int dotIndex;
			int lastDotIndex;
			if ((dotIndex = content.indexOf(".")) != (lastDotIndex = content.lastIndexOf("."))) {
				editText.setText(content.substring(0, length - 1));
				// Replacing the text resets the cursor, so it is moved back to the end.
				editText.setSelection(editText.getText().toString().length());
			}

			if ((dotIndex != -1) && (length - dotIndex > 3)) {
				editText.setText(content.substring(0, length - 1));
				editText.setSelection(editText.getText().toString().length());
			}
		}
	}
}
