/*
 * Builds display names and sort orders for people from their first and last names. Each helper
 * checks both parts with LocaleUtil.isKoreanOrJapaneseOrChinese, and when either part matches it
 * swaps the order: getName joins last then first with no space, and getFirstName and getLastName
 * return the opposite fields. The comparators sort by getLastName, then by getFirstName, through
 * LocalAlphabetComparator, and push entries without usable names to the end. Sorting works in
 * place on the list passed in.
 */
package com.sydato.models.util;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.models.AttendeeConnection;
import com.sydato.models.Connection;
import com.sydato.models.R;
import com.sydato.models.User;
import com.sydato.util.LocalAlphabetComparator;
import com.sydato.util.LocaleUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserUtil {

    /**
     * Get the full name of this user, falling back to the anonymous user label when both parts are empty.
     */
    public static String getName(Context context, String firstName, String lastName) {

        // Null and empty parts both become "", so the joins below never produce the text "null".
        firstName = TextUtils.isEmpty(firstName) ? "" : firstName;
        lastName = TextUtils.isEmpty(lastName) ? "" : lastName;

        if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName)) {
            // Only the first part takes the label, so the check below then sees the label and an
            // empty last part.
            firstName = context.getString(R.string.ANONYMOUS_USER);
        }

        // Korean, Japanese and Chinese names put the last name first, without a space
        if (LocaleUtil.isKoreanOrJapaneseOrChinese(firstName) || LocaleUtil.isKoreanOrJapaneseOrChinese(lastName)) {
            // Example: for parts "Ann" and "Lee" that do not match, the line below gives "Ann
            // Lee"; when either part matches, the result is lastName directly followed by
            // firstName.
            return lastName + firstName;
        }

        return firstName + " " + lastName;
    }

    /**
     * Joins the same way as the Context variant but has no anonymous fallback, so two empty parts
     * give a single space.
     */
    public static String getName(String firstName, String lastName) {
        firstName = TextUtils.isEmpty(firstName) ? "" : firstName;
        lastName = TextUtils.isEmpty(lastName) ? "" : lastName;

        // Korean, Japanese and Chinese names put the last name first, without a space
        if (LocaleUtil.isKoreanOrJapaneseOrChinese(firstName) || LocaleUtil.isKoreanOrJapaneseOrChinese(lastName)) {
            return lastName + firstName;
        }

        return firstName + " " + lastName;
    }

    public static String getFirstName(User contact) {
        return getFirstName(contact.getFirstName(), contact.getLastName());
    }

    /**
     * Returns the part shown first in a displayed name: normally firstName, but lastName when
     * either part matches, so callers get display order rather than field order.
     */
    public static String getFirstName(String firstName, String lastName) {
        if (LocaleUtil.isKoreanOrJapaneseOrChinese(firstName) || LocaleUtil.isKoreanOrJapaneseOrChinese(lastName)) {
            return lastName;
        }

        return firstName;
    }

    public static String getLastName(User contact) {
        return getLastName(contact.getFirstName(), contact.getLastName());
    }

    /**
     * Mirrors getFirstName and returns the part shown last, which is the firstName field when
     * either part matches.
     */
    public static String getLastName(String firstName, String lastName) {
        if (LocaleUtil.isKoreanOrJapaneseOrChinese(firstName) || LocaleUtil.isKoreanOrJapaneseOrChinese(lastName)) {
            return firstName;
        }

        return lastName;
    }

    /**
     * A null context or list makes this a no-op, and context is not otherwise used. Each user is
     * looked up through connectionUserFactory, and the AttendeeConnection it returns goes to the
     * User overloads of getLastName and getFirstName.
     */
    public static <T extends Connection> void sortConnectionList(final Context context, List<T> list, final AbstractConnectionUserFactory connectionUserFactory) {
        if (context == null || list == null) {
            return;
        }

        final LocalAlphabetComparator comparator = new LocalAlphabetComparator();
        Collections.sort(list, new Comparator<Connection>() {
            public int compare(Connection lhs, Connection rhs) {

                // A side counts as nameless when the connection or its user is null, or when
                // either name part is empty; getConnectionUser can run up to four times per side
                // in this check.
                boolean isLhNameNull = lhs == null || connectionUserFactory.getConnectionUser(lhs) == null || TextUtils.isEmpty(connectionUserFactory.getConnectionUser(lhs).getLastName()) || TextUtils.isEmpty(connectionUserFactory.getConnectionUser(lhs).getFirstName());
                boolean isRhNameNull = rhs == null || connectionUserFactory.getConnectionUser(rhs) == null || TextUtils.isEmpty(connectionUserFactory.getConnectionUser(rhs).getLastName()) || TextUtils.isEmpty(connectionUserFactory.getConnectionUser(rhs).getFirstName());
                // Nameless entries compare equal to each other and greater than named ones, so
                // they gather at the end; for example, a user missing only a first name sorts
                // after every fully named user.
                if (isLhNameNull && isRhNameNull) {
                    return 0;
                } else if (isLhNameNull) {
                    return 1;
                } else if (isRhNameNull) {
                    return -1;
                }
                AttendeeConnection lhUser = connectionUserFactory.getConnectionUser(lhs);
                AttendeeConnection rhUser = connectionUserFactory.getConnectionUser(rhs);
                // The displayed last part is the primary key, and the displayed first part breaks
                // ties.
                int result = comparator.compare(getLastName(lhUser),
                        getLastName(rhUser));

                if (result == 0) {
                    result = comparator.compare(getFirstName(lhUser),
                            getFirstName(rhUser));
                }

                return result;
            }
        });
    }

    /**
     * Follows the same no-op rule for a null context or list and sorts in place with
     * getUserComparator.
     */
    public static <T extends User> void sortUserList(final Context context, List<T> list) {
        if (context == null || list == null) {
            return;
        }

        Collections.sort(list, getUserComparator(context));
    }

    /**
     * Each call creates a new LocalAlphabetComparator captured by the returned comparator; the
     * context argument is not used.
     */
    public static Comparator<User> getUserComparator(final Context context) {
        final LocalAlphabetComparator comparator = new LocalAlphabetComparator();
        Comparator<User> userComparator = new Comparator<User>() {
            public int compare(User lhs, User rhs) {

                // Unlike the connection sort, a user counts as nameless only when both parts are
                // empty, so a user with just a first name still sorts among named users.
                boolean isLhsNameNull = lhs == null || (TextUtils.isEmpty(lhs.getLastName()) && TextUtils.isEmpty(lhs.getFirstName()));
                boolean isRhsNameNull = rhs == null || (TextUtils.isEmpty(rhs.getLastName()) && TextUtils.isEmpty(rhs.getFirstName()));
                if (isLhsNameNull && isRhsNameNull) {
                    return 0;
                } else if (isLhsNameNull) {
                    return 1;
                } else if (isRhsNameNull) {
                    return -1;
                }

                int result = comparator.compare(getLastName(lhs),
                        getLastName(rhs));

                if (result == 0) {
                    result = comparator.compare(getFirstName(lhs),
                            getFirstName(rhs));
                }

                return result;
            }
        };
        return userComparator;
    }
}
