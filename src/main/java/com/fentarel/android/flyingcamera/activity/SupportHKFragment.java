/*
 * Colours two parts of the HK support text blue: from after the first colon to the fourth newline,
 * and from after the second colon to the end of the string.
 */
package com.fentarel.android.flyingcamera.activity;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.base.BaseSupportFragment;
import com.fentarel.android.flyingcamera.util.StringUtils;

public class SupportHKFragment extends BaseSupportFragment {
	private TextView tv_support_hk_content;

	@Override
	protected void setContainer() {
		setContentView(R.layout.fragment_support_hk);
	}

	@Override
	protected void init() {
		initContentView();
	}

	private void initContentView() {
		tv_support_hk_content = (TextView) getView(R.id.tv_support_hk_content);
		String contentStr = getString(R.string.settings_support_hk_content);
		// The +1 starts colouring just past the first colon; for example, a colon at index 4 gives
		// a start of 5.
		int saleBeginIndex = contentStr.indexOf(":") + 1;
		// Unlike the USA and EU pages, the first range here ends at the fourth newline, so it
		// spans one more line.
		int saleEndIndex = StringUtils.getCharacterPosition(contentStr,
				"\n", 4);
		int emailBeginIndex = StringUtils.getCharacterPosition(contentStr,
				":", 2) + 1;
		// The second range runs to the string's length, so it covers all text after the second
		// colon.
		int emailEndIndex = contentStr.length();

		SpannableStringBuilder style = new SpannableStringBuilder(contentStr);
		style.setSpan(new ForegroundColorSpan(getContext().getResources()
				.getColor(R.color.blue)), saleBeginIndex, saleEndIndex,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new ForegroundColorSpan(getContext().getResources()
				.getColor(R.color.blue)), emailBeginIndex, emailEndIndex,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv_support_hk_content.setText(style);
	}

	@Override
	protected void setListener() {
	}

}
