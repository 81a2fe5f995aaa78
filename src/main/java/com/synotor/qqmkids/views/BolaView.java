/*
 * An ImageView that animates one ball bitmap bouncing inside its bounds. The constructor picks a
 * random ball image, a random velocity per axis from a density-specific table, and a random start
 * point within the screen size. Each onDraw moves the ball, reverses a velocity at an edge, draws
 * the bitmap and posts a runnable that invalidates the view after FRAME_RATE milliseconds, so
 * drawing repeats itself.
 */
package com.synotor.qqmkids.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.synotor.qqmkids.R;
import com.synotor.qqmkids.classes.App;

import java.util.Random;

public class BolaView extends ImageView {

    private double[] vLdpi = {-1,-0.8,0.8,0.2,-0.5,-0.8,-0.2,0.8,-0.5,0.5,1,0.5,-1,0.5};
    private double[] vHdpi = {-4,-3,3,1,-2,-3,-1,3,-2,2,4,2,-4,4};
    private double[] vTdpi = {-8,-6,7,4.5,-6.1,-8.4,-4.7,5.1,-4.6,6.7,8.1,5,-5.3,7.7};

    boolean isLdpi = App.getMyResources().getBoolean(R.bool.isLdpi);
    boolean isMdpi = App.getMyResources().getBoolean(R.bool.isMdpi);

    boolean isTablet = App.getMyResources().getBoolean(R.bool.isTablet);


    /**
     * Field initializers run in order, so the flags above are set by now; the tablet table wins
     * even when a density flag is also true.
     */
    private double[] velocidades = isTablet ? vTdpi : (isLdpi || isMdpi) ? vLdpi : vHdpi;

    private Context mContext;
    private Handler handler;
    private final int FRAME_RATE = 30;

    private int[] img_bolas = {R.drawable.img_bola_amarela_40x40, R.drawable.img_bola_vermelha_40x40, R.drawable.img_bola_rosa_40x40, R.drawable.img_bola_amarela_40x40, R.drawable.img_bola_verde_40x40, R.drawable.img_bola_azul_40x40};

    private double xVelocity = 10;
    private double yVelocity = 5;

    double x = -1;
    double y = -1;
    int idBola = R.drawable.img_bola_amarela_40x40;

    public BolaView(Context context, AttributeSet attrs) {
        super(context, attrs);



        Random rand = new Random();
        // Each axis draws independently from the same table, so both speeds can be equal; values
        // are pixels added per frame.
        xVelocity = velocidades[rand.nextInt(velocidades.length)];
        yVelocity = velocidades[rand.nextInt(velocidades.length)];

        mContext = context;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The context must be an Activity or this cast throws.
        WindowManager wm = ((Activity) mContext).getWindowManager();
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // Screen size, not view size, bounds the start, so the ball can begin outside the view
        // until the edge checks turn it inward.
        x = rand.nextInt(width);
        y = rand.nextInt(height);
        idBola = img_bolas[rand.nextInt(img_bolas.length)];

        if (x == 0) {
            x = 1;
        }

        if (y == 0) {
            y = 1;
        }
        handler = new Handler();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        BitmapDrawable ball = (BitmapDrawable) mContext.getResources().getDrawable(idBola);

        // Constructor positions are never negative, so this centring branch only runs if x and y
        // are set below zero elsewhere.
        if (x < 0 && y < 0) {
            this.x = (getWidth() / 2);
            this.y = (getHeight() / 2);
        } else {

            this.x += xVelocity;
            this.y += yVelocity;
            // bounce off the view's edges
            if ((this.x > getWidth() - ball.getBitmap().getWidth() && xVelocity > 0) || (this.x < 0 && xVelocity < 0)) {
                this.xVelocity = xVelocity * -1;
            }
            if ((this.y > getHeight() - ball.getBitmap().getHeight() && yVelocity > 0) || (this.y < 0 && yVelocity < 0)) {
                this.yVelocity = yVelocity * -1;
            }
        }

        canvas.drawBitmap(ball.getBitmap(), (float) this.x, (float) this.y, null);

        // Each frame schedules the next invalidate, which triggers the next onDraw.
        handler.postDelayed(redrawRunnable, FRAME_RATE);
    }

    private Runnable redrawRunnable = new Runnable() {
        @Override
        public void run() {

            BolaView.this.invalidate();
        }
    };
}
