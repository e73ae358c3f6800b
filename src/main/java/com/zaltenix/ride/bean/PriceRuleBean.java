/*
 * Holds a reply of a flag string and a data object with six members, filled from the JSON keys "1"
 * to "6" through Gson's SerializedName, because those keys cannot be Java field names. Each member
 * carries five pairs of an int km value and a double price value, level1 to level5. The classes
 * for keys 2 to 6 extend _$1Bean and add nothing, so all six have the same fields and getters.
 */
package com.zaltenix.ride.bean;

import com.google.gson.annotations.SerializedName;

public class PriceRuleBean {
    private String flag;
    private DataBean data;

    public String getFlag() {
        return flag;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Without the annotation, Gson would look for a key spelled like the field, _$1, and leave
         * this member null.
         */
        @SerializedName("1")
        private _$1Bean _$1;
        @SerializedName("2")
        private _$2Bean _$2;
        @SerializedName("3")
        private _$3Bean _$3;
        @SerializedName("4")
        private _$4Bean _$4;
        @SerializedName("5")
        private _$5Bean _$5;
        @SerializedName("6")
        private _$6Bean _$6;

        public _$1Bean get_$1() {
            return _$1;
        }

        public _$2Bean get_$2() {
            return _$2;
        }

        public _$3Bean get_$3() {
            return _$3;
        }

        public _$4Bean get_$4() {
            return _$4;
        }

        public _$5Bean get_$5() {
            return _$5;
        }

        public _$6Bean get_$6() {
            return _$6;
        }

        public static class _$1Bean {
            /**
             * km values are ints and prices are doubles, so each level pairs a whole-number km
             * value with a possibly fractional price.
             */
            private int level1_km;
            private double level1_price;
            private int level2_km;
            private double level2_price;
            private int level3_km;
            private double level3_price;
            private int level4_km;
            private double level4_price;
            private int level5_km;
            private double level5_price;

            public int getLevel1_km() {
                return level1_km;
            }

            public double getLevel1_price() {
                return level1_price;
            }

            public int getLevel2_km() {
                return level2_km;
            }

            public double getLevel2_price() {
                return level2_price;
            }

            public int getLevel3_km() {
                return level3_km;
            }

            public double getLevel3_price() {
                return level3_price;
            }

            public int getLevel4_km() {
                return level4_km;
            }

            public double getLevel4_price() {
                return level4_price;
            }

            public int getLevel5_km() {
                return level5_km;
            }

            public double getLevel5_price() {
                return level5_price;
            }
        }

        /**
         * Each empty subclass gives its key its own type while reusing _$1Bean's fields, which
         * Gson fills because it also reads inherited fields.
         */
        public static class _$2Bean extends _$1Bean {
        }

        public static class _$3Bean extends _$1Bean {
        }

        public static class _$4Bean extends _$1Bean {
        }

        public static class _$5Bean extends _$1Bean {
        }

        public static class _$6Bean extends _$1Bean {
        }
    }
}
