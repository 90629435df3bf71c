/*
 * A square grid cell that shows one AlbumPhoto with its like heart and count. bindObject picks a
 * small, medium or large image URL from the cell's current width, loads it with Picasso using a
 * flat-colour placeholder, and wires taps. A tap on the like area goes to LikeUtil, and a tap
 * elsewhere posts an AlbumPhotoClickedEvent carrying the cell's tag. The placeholder colour is the
 * app background shifted by 0.12, and applyTheme rebuilds it from the theme for later bindings.
 */
package com.sydato.android.feature.photos.album;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.util.LikeUtil;
import com.sydato.bindableadapter.Bindable;
import com.sydato.models.AlbumPhoto;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.chameleon.core.ColorUtil;
import com.squareup.picasso.Picasso;

public class AlbumPhotoView extends FrameLayout implements Bindable<AlbumPhoto>, AppThemeThemeable {

    /**
     * Pixel width limits used to choose the image size. Example: a width of 200 picks medium, 600
     * picks large, and 601 picks large too. A width of 0, before layout, picks small.
     */
    private static final int IMAGE_SIZE_SMALL = 150;
    private static final int IMAGE_SIZE_MEDIUM = 300;
    private static final int IMAGE_SIZE_LARGE = 600;

    private ImageView imageView;
    private ImageView like;
    private View likeContainer;
    private TextView likeCount;

    private int appBgd;
    private ColorDrawable placeholder;

    public AlbumPhotoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        appBgd = ContextCompat.getColor(context, R.color.app_bgd);
        appBgd = ColorUtil.lightenOrDarkenColorByAmount(appBgd, 0.12f, true);
        placeholder = new ColorDrawable(appBgd);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        imageView = (ImageView) findViewById(R.id.album_photo);
        likeContainer = findViewById(R.id.photo_like_container);
        like = (ImageView) findViewById(R.id.photo_heart);
        likeCount = (TextView) findViewById(R.id.photo_like_count);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring the height with the width spec makes every cell square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    public void bindObject(final AlbumPhoto photo) {
        String url;

        int size = this.getWidth();
        if (size <= IMAGE_SIZE_SMALL) {
            url = photo.getSmall();
        } else if (size <= IMAGE_SIZE_MEDIUM) {
            url = photo.getMedium();
        } else {
            url = photo.getLarge();
        }

        Picasso.with(getContext()).load(url).fit().centerCrop().placeholder(placeholder).error(placeholder).into(imageView);

        LikeUtil.updateHeartDrawable(like, photo.isLiked());

        LikeUtil.setPhotoLikeCount(likeCount, photo.getLikeCount());

        likeContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LikeUtil.like(v, photo, like, likeCount, false);
            }
        });

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag must be an Integer set by the adapter. AlbumFragment uses it as the
                // gallery index.
                new AlbumPhotoClickedEvent(photo, (Integer) getTag()).post();
            }
        });

        // density is cast to int before multiplying. For example, a density of 2.75 gives 2 × 4 =
        // 8 px.
        int basePadding = (int) getResources().getDisplayMetrics().density * 4;
        likeContainer.setPadding(basePadding, 0, 0, basePadding);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        // Only later bindObject calls use the new placeholder. Images already loaded keep the old
        // one.
        appBgd = appTheme.get(ThemeColor.APP_BGD);
        appBgd = ColorUtil.lightenOrDarkenColorByAmount(appBgd, 0.12f, true);
        placeholder = new ColorDrawable(appBgd);
    }
}
