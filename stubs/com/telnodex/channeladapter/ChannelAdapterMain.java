// Stand-in for the maker's channel adapter base (com.telnodex.channeladapter): the product and pay-result types.
package com.telnodex.channeladapter;

public class ChannelAdapterMain {
    public static class ProductInfo {
        public String productId;
        public String amount;
        public String title;
        public String description;
        public String ext;
    }

    public interface OfficalPayCallback {
        void onSuccess(ProductInfo productInfo, int code, String message);

        void onFailure(ProductInfo productInfo, String reason);
    }
}
