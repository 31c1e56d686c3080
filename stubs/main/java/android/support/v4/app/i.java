// Stands for android.support.v4.app.Fragment (support-fragment 28.0.0) under its obfuscated name.
package android.support.v4.app;

public class i extends Fragment {
}
