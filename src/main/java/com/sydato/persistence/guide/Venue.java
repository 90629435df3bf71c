/*
 * Holds a venue's street, state, city, name and zip code in final fields that are copied once from
 * a Builder, which takes all five values in its constructor. With no setters or getters, an
 * instance is only ever filled through Builder.build().
 */
package com.sydato.persistence.guide;

/**
 * Address of a guide's venue, built with {@link Builder}. It is immutable once built.
 */
public class Venue {

    private final String street;
    private final String state;
    private final String city;
    private final String name;
    private final String zipcode;

    /**
     * Private, so the only way to create an instance is Builder.build(), which passes itself here.
     */
    private Venue(Builder builder) {
        this.street = builder.street;
        this.state = builder.state;
        this.city = builder.city;
        this.name = builder.name;
        this.zipcode = builder.zipcode;
    }

    /**
     * Takes every part of the address at once; any of them may be null.
     */
    public static class Builder {
        private final String street;
        private final String state;
        private final String city;
        private final String name;
        private final String zipcode;

        public Builder(String street, String state, String city, String name, String zipcode) {
            this.street = street;
            this.state = state;
            this.city = city;
            this.name = name;
            this.zipcode = zipcode;
        }

        public Venue build() {
            return new Venue(this);
        }
    }
}
