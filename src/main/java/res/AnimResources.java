package res;

public final class AnimResources {

    public static final int left_to_rigth = com.kutxabank.android.R.anim.left_to_rigth;
    public static final int rigth_to_left = com.kutxabank.android.R.anim.rigth_to_left;

    private AnimResources() {}
}
