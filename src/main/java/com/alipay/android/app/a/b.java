/*
 * Splits raw on ';' and each part at its first '='. It trims both halves and strips one pair of
 * braces, so memo={paid} sets h to paid. Parts without '=' and unknown keys are skipped.
 */
package com.alipay.android.app.a;

/**
 * 支付宝结果串 resultStatus={..};memo={..};result={..} 的解析:a() 之后 g 为状态码,h 为说明。
 */
public final class b {

	private final String raw;
	public int g;
	public String h;

	public b(String raw) {
		this.raw = raw;
	}

	public final void a() {
		if (raw == null) {
			return;
		}
		for (String part : raw.split(";")) {
			int eq = part.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String key = part.substring(0, eq).trim();
			String value = part.substring(eq + 1).trim();
			if (value.startsWith("{") && value.endsWith("}")) {
				value = value.substring(1, value.length() - 1);
			}
			if ("resultStatus".equals(key)) {
				// A status that is not a plain integer throws NumberFormatException out of a().
				g = Integer.parseInt(value);
			} else if ("memo".equals(key)) {
				h = value;
			}
		}
	}
}
