package res;

public final class AnimationResources {

    public static final int scale = com.kutxabank.android.R.anim.scale;

    private AnimationResources() {}
}
