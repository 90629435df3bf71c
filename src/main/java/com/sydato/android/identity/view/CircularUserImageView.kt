/*
 * Thin wrapper over CircularImageView that chooses one of three avatar sources. The actual loading
 * is left to AccountUtil and AvatarPlaceholderDrawer.
 */
package com.sydato.android.identity.view

import android.content.Context
import android.util.AttributeSet

import com.sydato.android.util.AccountUtil
import com.sydato.android.util.AvatarPlaceholderDrawer
import com.sydato.models.User
import com.sydato.models.util.UserUtil
import com.sydato.ui.component.CircularImageView

/**
 * A round avatar: the user's picture, or their initials on a colour while it loads or when they
 * have none, or a plain grey circle for an unknown person.
 */
class CircularUserImageView(context: Context, attrs: AttributeSet) : CircularImageView(context, attrs) {

    fun setUser(user: User?) {
        if (user == null) {
            setAnonymousAvatar()
            return
        }

        // The name is built from first and last name and passed on for the initials fallback.
        setAvatar(user.avatar, UserUtil.getName(user.firstName, user.lastName))
    }

    fun setAvatar(url: String?, name: String?) {
        // Both arguments may be null; AccountUtil decides what appears.
        AccountUtil.setAvatar(context, this, url, name)
    }

    fun setPlaceholderAvatar(name: String) {
        // Differs from setAnonymousAvatar only in the name and flag passed to the same drawer.
        setImageDrawable(AvatarPlaceholderDrawer.createAvatar(context, name, true))
    }

    fun setAnonymousAvatar() {
        setImageDrawable(AvatarPlaceholderDrawer.createAvatar(context, null, false))
    }
}
