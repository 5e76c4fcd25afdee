package cn.talnovex.utils;

/**
 * Bi-exponential edge-preserving smoother (BEEPS, Thévenaz, Sage and Unser). Each line is run
 * through a causal and an anti-causal first-order recursion whose feedback is the spatial decay
 * times a Gaussian range weight of the step from the last output, and the two are combined as
 * (causal - (1 - λ)·input + anti-causal) / (1 + λ). A Runnable filters all rows and then all columns
 * (or the other way round) of one 8-bit channel in place.
 */
public class BeepUtils {

    private abstract static class Beeps implements Runnable {
        private final byte[] mChannel;
        private final int mWidth;
        private final int mHeight;
        private final double mLambda;
        private final double mRangeCoefficient;

        /**
         * rangeFilter picks the range kernel; 0, the Gaussian, is the one there is. sigmaR is the
         * photometric standard deviation in grey levels, sigmaS the spatial decay (1 - λ) in (0, 1].
         */
        Beeps(byte[] channel, int width, int height, int rangeFilter, float sigmaR, float sigmaS) {
            mChannel = channel;
            mWidth = width;
            mHeight = height;
            mLambda = 1.0 - sigmaS;
            mRangeCoefficient = -0.5 / (sigmaR * sigmaR);
        }

        void filter(boolean horizontalFirst) {
            double[] data = new double[mChannel.length];
            for (int i = 0; i < data.length; i++) {
                data[i] = mChannel[i] & 0xff;
            }
            for (int pass = 0; pass < 2; pass++) {
                if (horizontalFirst == (pass == 0)) {
                    for (int y = 0; y < mHeight; y++) {
                        filterLine(data, y * mWidth, 1, mWidth);
                    }
                } else {
                    for (int x = 0; x < mWidth; x++) {
                        filterLine(data, x, mWidth, mHeight);
                    }
                }
            }
            for (int i = 0; i < data.length; i++) {
                mChannel[i] = (byte) Math.max(0, Math.min(255, Math.round(data[i])));
            }
        }

        private void filterLine(double[] data, int start, int step, int length) {
            double[] causal = new double[length];
            double[] anticausal = new double[length];
            causal[0] = data[start];
            for (int k = 1; k < length; k++) {
                double x = data[start + k * step];
                double rho = weight(x - causal[k - 1]);
                causal[k] = (1.0 - rho) * x + rho * causal[k - 1];
            }
            anticausal[length - 1] = data[start + (length - 1) * step];
            for (int k = length - 2; k >= 0; k--) {
                double x = data[start + k * step];
                double rho = weight(x - anticausal[k + 1]);
                anticausal[k] = (1.0 - rho) * x + rho * anticausal[k + 1];
            }
            for (int k = 0; k < length; k++) {
                int i = start + k * step;
                data[i] = (causal[k] - (1.0 - mLambda) * data[i] + anticausal[k]) / (1.0 + mLambda);
            }
        }

        private double weight(double difference) {
            return mLambda * Math.exp(mRangeCoefficient * difference * difference);
        }
    }

    public static class BEEPSHorizontalVertical extends Beeps {
        public BEEPSHorizontalVertical(byte[] channel, int width, int height, int rangeFilter, float sigmaR, float sigmaS) {
            super(channel, width, height, rangeFilter, sigmaR, sigmaS);
        }

        @Override
        public void run() {
            filter(true);
        }
    }

    public static class BEEPSVerticalHorizontal extends Beeps {
        public BEEPSVerticalHorizontal(byte[] channel, int width, int height, int rangeFilter, float sigmaR, float sigmaS) {
            super(channel, width, height, rangeFilter, sigmaR, sigmaS);
        }

        @Override
        public void run() {
            filter(false);
        }
    }
}
