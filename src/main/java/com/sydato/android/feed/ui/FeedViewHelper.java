/*
 * Binds the parts that every feed card shares onto a card's views, keeping state on the views
 * themselves rather than in fields. Tag markup in post text and photo captions is expanded into
 * tappable spans. The photo, content and footer blocks are inflated into the card body on first
 * bind and found again by id later. The footer wires likes, who liked, the overflow menu and, for
 * posts, a comment list loaded over the network and tied to the shown post through the list's tag.
 * Guide and current user come from the static GlobalsUtil.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.publicprofile.PublicProfileActivity;
import com.sydato.android.feature.photos.gallery.GalleryActivity;
import com.sydato.android.feed.ui.animation.UserAvatarWhoLikedAnimator;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.rest.api.FeedApi;
import com.sydato.android.rest.payload.PostingPayload;
import com.sydato.android.rest.response.GetCommentsResponse;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.ClickableSpanUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.LikeUtil;
import com.sydato.android.util.PhotoUtil;
import com.sydato.android.util.ToastUtil;
import com.sydato.android.util.ViewUtils;
import com.sydato.models.AlbumPhoto;
import com.sydato.models.AppProfile;
import com.sydato.models.NaturalKey;
import com.sydato.models.User;
import com.sydato.models.feed.Photo;
import com.sydato.models.feed.Tag;
import com.sydato.models.feed.card.Comment;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.Post;
import com.sydato.models.feed.card.Posting;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.router.UriLauncher;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Binding shared by the feed cards: text with tappable tags, the author's title, the photo of a
 * post, the content block of linked cards and the footer (like heart, count, who liked, overflow,
 * and a post's comments).
 */
public class FeedViewHelper {

    /**
     * A tag sits in machine-readable text as "{{content_type:object_id}}", e.g.
     * "{{schedule.session:12}}", the form FeedUtil.replaceTextWithTags writes.
     */
    private static final Pattern TAG_PATTERN = Pattern.compile("\\{\\{([^{}]+)\\}\\}");

    /**
     * Only static helpers; never instantiated.
     */
    private FeedViewHelper() {
    }

    // ----------------------------------------------------------------------------------------
    // Text

    public static void setTextWithClickableTags(Context context, TextView textView, Object object) {
        // Post text, album photo captions and feed photo captions (English caption only) are the
        // three sources. Any other object leaves text null, which clears the view.
        String text = null;
        Map<String, Tag> tags = null;
        if (object instanceof Post) {
            text = ((Post) object).getText();
            tags = ((Post) object).getTags();
        } else if (object instanceof AlbumPhoto) {
            text = ((AlbumPhoto) object).getCaption();
            tags = ((AlbumPhoto) object).getTags();
        } else if (object instanceof Photo) {
            text = ((Photo) object).getCaption() != null ? ((Photo) object).getCaption().getEnglish() : null;
            tags = ((Photo) object).getTags();
        }

        if (text == null) {
            textView.setText("");
            return;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean hasSpans = false;
        Matcher matcher = TAG_PATTERN.matcher(text);
        int last = 0;
        // Copies the plain text between matches and replaces each match. E.g. "See
        // {{schedule.session:12}} now" with a session tag whose text is "Keynote" becomes "See
        // Keynote now" with Keynote tappable. A tag with empty text shows its key instead, here
        // "schedule.session:12".
        while (matcher.find()) {
            builder.append(text, last, matcher.start());
            Tag tag = findTag(tags, matcher.group(1));
            if (tag != null) {
                String tagText = !TextUtils.isEmpty(tag.getText()) ? tag.getText() : matcher.group(1);
                ClickableSpan span = getClickableSpan(context, tag);
                // A known tag with no span, such as a session missing from the loaded guide, keeps
                // its text but is not tappable.
                if (span != null) {
                    ClickableSpanUtil.appendClickableSpan(builder, tagText, span);
                    hasSpans = true;
                } else {
                    builder.append(tagText);
                }
            } else {
                // An unknown tag is shown as it came rather than dropped.
                builder.append(matcher.group());
            }
            last = matcher.end();
        }
        // Appends the tail after the last match, or the whole text when nothing matched.
        builder.append(text, last, text.length());

        textView.setText(builder);
        // LinkMovementMethod lets the spans receive taps. It is set only when at least one span
        // was added, and a view reused from an earlier bind keeps whatever method it had.
        if (hasSpans) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * The tag under its key in the map, or the tag whose content type and id match the key.
     */
    private static Tag findTag(Map<String, Tag> tags, String key) {
        // Without a map or a key there is no tag, so the caller shows the markup raw.
        if (tags == null || key == null) {
            return null;
        }
        // A direct key hit wins. The scan below rebuilds each tag's key as content type string,
        // colon, object id, so "schedule.session:12" matches a tag with that type string and id
        // 12. The first match in map iteration order is returned.
        if (tags.containsKey(key)) {
            return tags.get(key);
        }
        for (Tag tag : tags.values()) {
            if (tag != null && key.equals(tag.getContentTypeString() + ":" + tag.getObjectId())) {
                return tag;
            }
        }
        return null;
    }

    private static ClickableSpan getClickableSpan(Context context, Tag tag) {
        NaturalKey.ContentType contentType = tag.getContentType();
        // Session links need the guide in GlobalsUtil to look the event up. Without the guide, or
        // when the id isn't in it, null is returned and the tag shows as plain text.
        if (contentType == NaturalKey.ContentType.SESSION && GlobalsUtil.GUIDE != null) {
            GuideEvent session = GuideUtil.getSession(context, GlobalsUtil.GUIDE, tag.getObjectId());
            return session != null ? ClickableSpanUtil.getClickableSpanSession(context, session) : null;
        } else if (contentType == NaturalKey.ContentType.USER) {
            // No user lookup is made. A User is built from the tag alone: its id and legacy id
            // both come from the object id, and the tag text is used as first name.
            User user = new User();
            user.setId((int) tag.getObjectId());
            user.setIdLegacy(String.valueOf(tag.getObjectId()));
            user.setFirstName(tag.getText());
            return ClickableSpanUtil.getClickableSpanUser(context, user);
        }
        // Any other content type gets no span.
        return null;
    }

    /**
     * Shows "position, company", e.g. "Engineer, Acme", or hides the view when both are empty.
     */
    public static void setAppProfileText(AppProfile appProfile, TextView textView) {
        // Empty or null parts are skipped, so a company alone gives "Acme" with no separator, and
        // a null profile hides the view.
        List<String> parts = new ArrayList<>();
        if (appProfile != null) {
            if (!TextUtils.isEmpty(appProfile.getPosition())) {
                parts.add(appProfile.getPosition());
            }
            if (!TextUtils.isEmpty(appProfile.getCompany())) {
                parts.add(appProfile.getCompany());
            }
        }
        if (parts.isEmpty()) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(TextUtils.join(", ", parts));
            textView.setVisibility(View.VISIBLE);
        }
    }

    // ----------------------------------------------------------------------------------------
    // Photo of a post

    /**
     * A photo still being uploaded shows its local bitmap; an uploaded one loads from the server and
     * opens the gallery when tapped; a post without a photo hides the photo area.
     */
    public static void setFeedCardPostPhotoAndUploadStatus(RecyclerView.ViewHolder holder, final Context context, Post post,
                                                           ProgressBar uploadProgressBar, ImageView postImage, View postImageViewContainer) {
        // A recycled local bitmap can't be drawn, so it counts as no bitmap. The post then falls
        // through to its server photo or to hiding the area.
        boolean uploading = post.getLocalBitmap() != null && !post.getLocalBitmap().isRecycled();
        final Photo photo = post.getPhoto();

        if (uploading) {
            postImageViewContainer.setVisibility(View.VISIBLE);
            postImage.setImageBitmap(post.getLocalBitmap());
            // Listeners are cleared in the other branches because holders are recycled. Otherwise
            // a tap could open the gallery of a photo bound earlier.
            postImage.setOnClickListener(null);
            // The spinner shows only while the post id is in PhotoUtil's upload-progress set. An
            // uploading post without an entry shows its image with no progress.
            uploadProgressBar.setVisibility(PhotoUtil.isIdInPhotoPostUploadProgressSet(post.getId()) ? View.VISIBLE : View.GONE);
        } else if (photo != null && photo.getImage() != null && !TextUtils.isEmpty(photo.getImage().getLargeUrl())) {
            postImageViewContainer.setVisibility(View.VISIBLE);
            uploadProgressBar.setVisibility(View.GONE);
            // A flat color fills the slot until Picasso delivers the large image, fitted and
            // center-cropped to the view.
            ColorDrawable placeholder = new ColorDrawable(ContextCompat.getColor(context, R.color.app_bgd_icon_secondary));
            Picasso.with(context).load(photo.getImage().getLargeUrl()).placeholder(placeholder).fit().centerCrop().into(postImage);
            postImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the gallery at this photo within its album, for the current guide id
                    // narrowed to int.
                    GalleryActivity.start(photo.getId(), photo.getAlbumId(), (int) GlobalsUtil.GUIDE_ID, true, v.getContext());
                }
            });
        } else {
            postImageViewContainer.setVisibility(View.GONE);
            uploadProgressBar.setVisibility(View.GONE);
            postImage.setOnClickListener(null);
        }
    }

    // ----------------------------------------------------------------------------------------
    // Content block (image, title, link)

    public static void setFeedCardContent(View itemView, FeedCard card, String imageUrl, String title, final String url) {
        View content = itemView.findViewById(R.id.feedCardContent);
        // The content block is inflated only on the first bind of this item view; later binds find
        // it by id and just rebind it.
        if (content == null) {
            // Inflated against the card body for its layout params but not attached, then added
            // explicitly. The first getCardBody call already rearranges a horizontal root, so the
            // second call returns the same vertical container.
            content = LayoutInflater.from(itemView.getContext()).inflate(R.layout.feed_card_content, getCardBody(itemView), false);
            getCardBody(itemView).addView(content);
        }

        ImageView image = (ImageView) content.findViewById(R.id.feedCardContentImage);
        TextView titleView = (TextView) content.findViewById(R.id.feedCardContentTitle);

        ViewUtils.setImage(null, image, imageUrl, true, true, (com.squareup.picasso.Transformation) null);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // Without a url the listener is removed, so a recycled card doesn't launch the previous
        // card's link.
        if (!TextUtils.isEmpty(url)) {
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UriLauncher.launch(url, v.getContext());
                }
            });
        } else {
            content.setOnClickListener(null);
        }
    }

    // ----------------------------------------------------------------------------------------
    // Footer

    public static void configureFeedCardFooter(RecyclerView.ViewHolder holder, final FeedCard card) {
        final View itemView = holder.itemView;
        final Context context = itemView.getContext();

        // Same inflate-once approach as the content block.
        View footer = itemView.findViewById(R.id.feedCardFooter);
        if (footer == null) {
            footer = LayoutInflater.from(context).inflate(R.layout.feed_card_footer, getCardBody(itemView), false);
            getCardBody(itemView).addView(footer);
        }

        View likeContainer = footer.findViewById(R.id.feedCardLikeContainer);
        final ImageView heart = (ImageView) footer.findViewById(R.id.feedCardLikeHeart);
        final TextView likeCount = (TextView) footer.findViewById(R.id.feedCardLikeCount);
        ImageView overflow = (ImageView) footer.findViewById(R.id.feedCardOverflow);
        RecyclerView whoLiked = (RecyclerView) footer.findViewById(R.id.feedCardWhoLiked);

        // Cards that are not postings hide the whole footer, including comments and overflow.
        if (!(card instanceof Posting)) {
            // Only postings can be liked
            footer.setVisibility(View.GONE);
            return;
        }
        footer.setVisibility(View.VISIBLE);

        final Posting posting = (Posting) card;
        // The like target decides both the content type sent with a like and how the count is
        // shown, so photo posts count likes on their photo.
        final Object likeTarget = getLikeTarget(posting);
        final NaturalKey.ContentType contentType = NaturalKey.getContentTypeForObject(likeTarget);

        LikeUtil.updateHeartDrawable(heart, posting.isLiked());
        LikeUtil.setLikeCount(likeCount, likeTarget, posting.getLikeCount());

        final UserAvatarRecyclerViewAdapter whoLikedAdapter = bindWhoLiked(whoLiked, posting);

        likeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A like needs an account to belong to.
                if (!SessionState.getInstance().isUserLoggedIn()) {
                    AccountUtil.startLoginActivity(v.getContext());
                    return;
                }

                // The new state is worked out from the posting before anything changes. Not liked
                // with 4 likes gives liked with 5; liked with 4 gives 3; Math.max keeps an unlike
                // of a 0 count at 0.
                boolean liked = !posting.isLiked();
                int count = Math.max(0, posting.getLikeCount() + (liked ? 1 : -1));

                // Stores the like and sends it to the server.
                LikeUtil.like(v, likeTarget, contentType, heart, likeCount, posting, false);

                // The posting, heart, count and feed cache are updated right away rather than from
                // a server reply, so later rebinds from the cache show the new state.
                posting.setLiked(liked);
                posting.setLikeCount(count);
                LikeUtil.updateHeartDrawable(heart, liked);
                LikeUtil.setLikeCount(likeCount, likeTarget, count);
                FeedUtil.updateFeedCache(v.getContext().getApplicationContext(), posting);

                // The who-liked row changes only when a current user is known: a like puts them in
                // front, an unlike removes them. The "+N" badge is not recomputed until the next
                // bind.
                if (GlobalsUtil.CURRENT_USER != null) {
                    if (liked) {
                        whoLikedAdapter.addItem(GlobalsUtil.CURRENT_USER, 0);
                    } else {
                        whoLikedAdapter.removeItem(GlobalsUtil.CURRENT_USER);
                    }
                }
            }
        });

        // Only posts get the overflow menu, reached from both the icon and a long press on the
        // whole card, and get the comment section.
        if (posting instanceof Post) {
            overflow.setVisibility(View.VISIBLE);
            // The two dimension values are passed as whole pixels, truncated by the int cast.
            OnPostOverFlowSelectedListener listener = new OnPostOverFlowSelectedListener(context, posting,
                    (int) context.getResources().getDimension(R.dimen.feed_comment_spinner_offset_x),
                    (int) context.getResources().getDimension(R.dimen.feed_comment_spinner_offset_y), true);
            overflow.setOnClickListener(listener);
            itemView.setOnLongClickListener(listener);
            bindComments(footer, (Post) posting);
        } else {
            // Other postings hide the comments, since a recycled view may have shown them for a
            // post.
            overflow.setVisibility(View.GONE);
            footer.findViewById(R.id.feedCardComments).setVisibility(View.GONE);
        }
    }

    /**
     * The post's comments (its sub-comments on the server) under the footer, and a box to add one.
     * They load once per post that the card shows; an empty comment is not sent.
     */
    private static void bindComments(View footer, final Post post) {
        final Context context = footer.getContext();
        final RecyclerView list = (RecyclerView) footer.findViewById(R.id.feedCardCommentList);
        final EditText text = (EditText) footer.findViewById(R.id.feedCardCommentText);
        footer.findViewById(R.id.feedCardComments).setVisibility(View.VISIBLE);

        final CommentRecyclerViewAdapter adapter;
        // The layout manager and adapter are created once per list view and reused on rebinds.
        if (list.getAdapter() instanceof CommentRecyclerViewAdapter) {
            adapter = (CommentRecyclerViewAdapter) list.getAdapter();
        } else {
            list.setLayoutManager(new LinearLayoutManager(context));
            // Nested scrolling is off so the comment list doesn't scroll separately inside the
            // feed.
            list.setNestedScrollingEnabled(false);
            adapter = new CommentRecyclerViewAdapter();
            list.setAdapter(adapter);
        }

        final FeedApi api = RetrofitProvider.newBuilderApi(FeedApi.class);
        // Without a loaded guide the requests go out with an empty product identifier.
        final String productIdentifier = GlobalsUtil.GUIDE != null ? GlobalsUtil.GUIDE.getProductIdentifier() : "";
        final String contentType = NaturalKey.getContentTypeStringForObject(post);
        final Integer postId = post.getId();
        // A recycled card drops the comments of the post it showed before.
        if (!postId.equals(list.getTag())) {
            // The list's tag records which post's comments it holds. A rebind of the same post
            // skips the reload and keeps what was loaded and typed.
            list.setTag(postId);
            adapter.setItems(null);
            text.setText("");
            api.getComments(productIdentifier, contentType, postId).enqueue(new Callback<GetCommentsResponse>() {
                @Override
                public void onResponse(Call<GetCommentsResponse> call, Response<GetCommentsResponse> response) {
                    // The tag check drops a response that arrives after the view was rebound to
                    // another post.
                    if (response.isSuccessful() && response.body() != null && postId.equals(list.getTag())) {
                        adapter.setItems(response.body().getComments());
                    }
                }

                @Override
                public void onFailure(Call<GetCommentsResponse> call, Throwable t) {
                }
            });
        }

        // The send listener is replaced on every bind so it always posts to the currently shown
        // post.
        footer.findViewById(R.id.feedCardCommentSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SessionState.getInstance().isUserLoggedIn()) {
                    AccountUtil.startLoginActivity(v.getContext());
                    return;
                }
                // The text is trimmed first, so input of only whitespace counts as empty.
                String comment = text.getText().toString().trim();
                if (TextUtils.isEmpty(comment)) {
                    ToastUtil.showToastBottom(context, R.string.POST_EMPTY);
                    return;
                }
                // Sends with the session data from SessionState. The comment is appended only from
                // the server's reply, not ahead of it.
                api.createComment(SessionState.getInstance().getData(),
                        new PostingPayload(productIdentifier, contentType, postId, comment)).enqueue(new Callback<Comment>() {
                    @Override
                    public void onResponse(Call<Comment> call, Response<Comment> response) {
                        if (!response.isSuccessful() || response.body() == null) {
                            ToastUtil.showToastBottom(context, R.string.ERROR);
                        } else if (postId.equals(list.getTag())) {
                            adapter.addItem(response.body());
                            text.setText("");
                        }
                    }

                    @Override
                    public void onFailure(Call<Comment> call, Throwable t) {
                        // On a connection failure the box keeps its text, so it can be sent again.
                        ToastUtil.showToastBottom(context, R.string.ERROR_CHECK_CONNECTION);
                    }
                });
            }
        });
    }

    /**
     * A photo post is liked through its photo, every other posting through itself.
     */
    private static Object getLikeTarget(Posting posting) {
        // FeedUtil decides whether the posting is a photo post; a non-null photo means it is.
        Photo photo = FeedUtil.getPhotoFromPhotoPost(posting);
        return photo != null ? photo : posting;
    }

    /**
     * The row of who liked the posting: the current user first when they liked it, then a "+N"
     * badge standing for everyone else.
     */
    private static UserAvatarRecyclerViewAdapter bindWhoLiked(RecyclerView recyclerView, Posting posting) {
        UserAvatarRecyclerViewAdapter adapter;
        if (recyclerView.getAdapter() instanceof UserAvatarRecyclerViewAdapter) {
            adapter = (UserAvatarRecyclerViewAdapter) recyclerView.getAdapter();
        } else {
            Context context = recyclerView.getContext();
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setItemAnimator(new UserAvatarWhoLikedAnimator(context));
            adapter = new UserAvatarRecyclerViewAdapter(new UserAvatarRecyclerViewAdapter.OnUserClickListener() {
                @Override
                public void onUserClicked(View view, User user) {
                    PublicProfileActivity.start(view.getContext(), user);
                }
            });
            recyclerView.setAdapter(adapter);
        }

        // E.g. 5 likes including the current user gives their avatar and "+4". One like by them
        // gives just the avatar. 0 likes gives an empty list, which hides the row. If the posting
        // is liked but no current user is set, all 5 go into the badge.
        List<User> users = new ArrayList<>();
        int others = posting.getLikeCount();
        if (posting.isLiked() && GlobalsUtil.CURRENT_USER != null) {
            users.add(GlobalsUtil.CURRENT_USER);
            others--;
        }
        if (others > 0) {
            users.add(UserAvatarRecyclerViewAdapter.createNumberedUser(others));
        }
        adapter.setItems(users);
        recyclerView.setVisibility(users.isEmpty() ? View.GONE : View.VISIBLE);
        return adapter;
    }

    /**
     * The vertical container that a card's shared blocks go into. Cards whose root lays its
     * children out in a row get that row wrapped once, so the blocks go below it.
     */
    private static ViewGroup getCardBody(View itemView) {
        if (itemView instanceof LinearLayout) {
            // The root's own children become the first row of a now vertical root. Always taking
            // index 0 keeps their order. Afterwards the root is vertical, so later calls return it
            // without wrapping again.
            LinearLayout root = (LinearLayout) itemView;
            if (root.getOrientation() == LinearLayout.HORIZONTAL) {
                LinearLayout row = new LinearLayout(root.getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                while (root.getChildCount() > 0) {
                    View child = root.getChildAt(0);
                    root.removeViewAt(0);
                    row.addView(child);
                }
                root.setOrientation(LinearLayout.VERTICAL);
                root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return root;
        }
        if (itemView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) itemView;
            // e.g. a frame around the card's vertical column
            if (group.getChildCount() > 0 && group.getChildAt(0) instanceof LinearLayout
                    && ((LinearLayout) group.getChildAt(0)).getOrientation() == LinearLayout.VERTICAL) {
                // Only the first child is checked; otherwise the blocks go straight into the root
                // group.
                return (ViewGroup) group.getChildAt(0);
            }
            return group;
        }
        // A plain view can't hold the blocks.
        throw new IllegalArgumentException("A feed card's root must be a ViewGroup");
    }
}
