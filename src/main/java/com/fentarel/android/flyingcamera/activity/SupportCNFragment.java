/*
 * Colours three parts of the CN support text blue: from after the first colon to the third
 * newline, from after the second colon to the fourth newline, and from after the third colon to
 * the end.
 */
package com.fentarel.android.flyingcamera.activity;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.base.BaseSupportFragment;
import com.fentarel.android.flyingcamera.util.StringUtils;

public class SupportCNFragment extends BaseSupportFragment {
	private TextView tv_support_cn_content;

	@Override
	protected void setContainer() {
		setContentView(R.layout.fragment_support_cn);
	}

	@Override
	protected void init() {
		initContentView();
	}

	private void initContentView() {
		tv_support_cn_content = (TextView) getView(R.id.tv_support_cn_content);
		String contentStr = getString(R.string.settings_support_cn_content);
		// The +1 starts the span just past the colon; for example, a colon at index 5 gives a
		// start of 6.
		int saleBeginIndex = contentStr.indexOf(":") + 1;
		int saleEndIndex = StringUtils.getCharacterPosition(contentStr,
				"\n", 3);
		int saleAfterBeginIndex = StringUtils.getCharacterPosition(
				contentStr, ":", 2) + 1;
		int saleAfterEndIndex = StringUtils.getCharacterPosition(
				contentStr, "\n", 4);
		int emailBeginIndex = StringUtils.getCharacterPosition(contentStr,
				":", 3) + 1;
		// The last range runs to the string's length, so it covers everything after the third
		// colon.
		int emailEndIndex = contentStr.length();

		SpannableStringBuilder style = new SpannableStringBuilder(contentStr);
		style.setSpan(new ForegroundColorSpan(getContext().getResources()
				.getColor(R.color.blue)), saleBeginIndex, saleEndIndex,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new ForegroundColorSpan(getContext().getResources()
				.getColor(R.color.blue)), saleAfterBeginIndex, saleAfterEndIndex,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new ForegroundColorSpan(getContext().getResources()
				.getColor(R.color.blue)), emailBeginIndex, emailEndIndex,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv_support_cn_content.setText(style);
	}

	@Override
	protected void setListener() {
	}

}
