/* Stand-in under the shortened name com.squareup.picasso.ae: Picasso's Transformation (transform, key). */
package com.squareup.picasso;

public interface ae extends Transformation {
}
