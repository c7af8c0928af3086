// Stand-in for the Zhuge analytics SDK (served by no registry): the app key, channel and device id
// that ZhugeSDK.initWithParam takes.
package com.zhuge.analysis.stat;

public class ZhugeParam {
    final String appKey;
    final String appChannel;
    final String did;

    private ZhugeParam(Builder builder) {
        appKey = builder.appKey;
        appChannel = builder.appChannel;
        did = builder.did;
    }

    public static class Builder {
        private String appKey;
        private String appChannel;
        private String did;

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder appChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public Builder did(String did) {
            this.did = did;
            return this;
        }

        public ZhugeParam build() {
            return new ZhugeParam(this);
        }
    }
}
