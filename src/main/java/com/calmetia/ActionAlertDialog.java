/*
 * Builds a dismissible alert dialog inside the inflated alert_d layout, with a single close
 * button; the constructor's int argument picks the title and body text.
 */
package com.calmetia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionAlertDialog extends AlertDialog implements DialogInterface {
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};
	
	public ActionAlertDialog(Context context, int i) {
		super(context);
		
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.alert_d, null);
		TextView alertD_txt = (TextView) layout.findViewById(R.id.alertD_txt);
		// Only a value of 1 selects the calibration instructions; every other value, including 0
		// or negatives, falls through to the usage text.
		if(i==1) {
			this.setTitle("電子コンパス調整法");
			alertD_txt.setText("電子コンパスを調整するには、スマートフォンを10秒程度8の字を描くように、大きく手首を動かして下さい。\nまたコンパスは磁場の影響を受けやすいので、机の上などに置かずに手に持った状態でご利用下さい。\n※壁から離れた方が精度が上がります");
		}
		else {
			this.setTitle("電子コンパス使用法");
			alertD_txt.setText("電子コンパスは磁場の影響を受けやすいので、机の上などに置かずに手に持った状態でご利用下さい。\nまた壁から離れた方が精度が上がります");
		}
		this.setButton("閉じる", onClickListener);
		this.setView(layout);
	}
}
