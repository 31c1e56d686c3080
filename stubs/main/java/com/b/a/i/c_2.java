// Stands for com.bumptech.glide.signature.StringSignature (Glide 3.7.0) under its obfuscated name.
package com.b.a.i;

import com.bumptech.glide.signature.StringSignature;

public class c_2 extends StringSignature {
    public c_2(String signature) {
        super(signature);
    }
}
