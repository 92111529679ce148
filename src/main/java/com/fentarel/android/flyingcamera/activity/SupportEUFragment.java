/*
 * Colours two parts of the EU support text blue: from after the first colon to the third newline,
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

public class SupportEUFragment extends BaseSupportFragment {
	private TextView tv_support_eu_content;

	@Override
	protected void setContainer() {
		setContentView(R.layout.fragment_support_eu);
	}

	@Override
	protected void init() {
		initContentView();
	}

	private void initContentView() {
		tv_support_eu_content = (TextView) getView(R.id.tv_support_eu_content);
		String contentStr = getString(R.string.settings_support_eu_content);
		// The +1 skips the colon itself; for example, a colon at index 7 gives a start of 8.
		int saleBeginIndex = contentStr.indexOf(":") + 1;
		int saleEndIndex = StringUtils.getCharacterPosition(contentStr,
				"\n", 3);
		int emailBeginIndex = StringUtils.getCharacterPosition(contentStr,
				":", 2) + 1;
		// The second range ends at the string's length, so all text after the second colon is
		// coloured.
		int emailEndIndex = contentStr.length();

		SpannableStringBuilder style = new SpannableStringBuilder(contentStr);
		style.setSpan(new ForegroundColorSpan(getContext().getResources()
				.getColor(R.color.blue)), saleBeginIndex, saleEndIndex,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new ForegroundColorSpan(getContext().getResources()
				.getColor(R.color.blue)), emailBeginIndex, emailEndIndex,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv_support_eu_content.setText(style);
	}

	@Override
	protected void setListener() {
	}

}
