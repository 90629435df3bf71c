/* Stand-in under the shortened name io.fotoapparat.i.b_2: a camera flash mode (Flash).
   Nested e = the torch mode (flash kept on). */
package io.fotoapparat.i;

/**
 * Only Torch; Fotoapparat offers five flash modes.
 */
public abstract class b_2 {

    b_2() {
    }

    /** The torch mode: the flash stays lit. */
    public static final class e extends b_2 {
        public static final e INSTANCE = new e();

        private e() {
        }

        @Override
        public String toString() {
            return "Flash.Torch";
        }
    }
}
