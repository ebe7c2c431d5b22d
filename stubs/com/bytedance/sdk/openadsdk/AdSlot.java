/*
 * Stand-in for the bytedance ads SDK (com.bytedance.sdk.openadsdk), an ad service that is not
 * rebuilt: a plain stand-in written from this tree's callers (SplashActivity) that shows no ad.
 * An ad request; as no ad is ever loaded, its slot id and accepted sizes are not kept.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    public static class Builder {

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
