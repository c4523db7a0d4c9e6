package com.mivorio.dev337735.app684057;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
	@Override
	public final void a(final GlideBuilder builder) {
		// Requests PREFER_ARGB_8888 so Glide decodes in full 32-bit colour.
		builder.g = DecodeFormat.PREFER_ARGB_8888;
	}
}
