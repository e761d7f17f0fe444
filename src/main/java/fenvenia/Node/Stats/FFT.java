/*
 * Computes an unnormalised discrete Fourier transform in place, with no 1/n scaling. fft picks the
 * method from n. radix2 reorders the values by bit-reversed index, then combines them in
 * butterflies of size 2, 4 and so on up to n. dft computes each output as the full sum into
 * separate arrays and then copies them back.
 */
package fenvenia.Node.Stats;

/**
 * Discrete Fourier transform in place over the real and imaginary parts: radix-2 when n is a power
 * of two, the direct sum otherwise.
 */
public class FFT {

    /**
     * Transforms the first n values of re/im in place, forward (exponent -2*pi*i*k*t/n); callers
     * pass sign 1.
     */
    public static void fft(int sign, int n, double[] re, double[] im) {
        if (n <= 1) {
            return;
        }
        // Powers of two have a single bit set, so n & (n - 1) is zero. For example 8 & 7 = 0, but
        // 6 & 5 = 4 takes the direct sum.
        if ((n & (n - 1)) == 0) {
            radix2(n, re, im);
        } else {
            dft(n, re, im);
        }
    }

    private static void radix2(int n, double[] re, double[] im) {
        // Bit-reversed order
        for (int i = 1, j = 0; i < n; i++) {
            // Each step gives j the bit-reversed value of i. For n = 8: i = 1 gives j = 4, i = 2
            // gives j = 2, and i = 3 gives j = 6.
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j ^= bit;
            // Swapping only when i < j exchanges each pair once, so no swap undoes another.
            if (i < j) {
                double t = re[i];
                re[i] = re[j];
                re[j] = t;
                t = im[i];
                im[i] = im[j];
                im[j] = t;
            }
        }
        for (int len = 2; len <= n; len <<= 1) {
            // Butterflies of size len use the twiddle factors e^(-2*pi*i*k/len) for k below len/2.
            double ang = -2 * Math.PI / len;
            for (int i = 0; i < n; i += len) {
                for (int k = 0; k < len / 2; k++) {
                    double wr = Math.cos(ang * k), wi = Math.sin(ang * k);
                    int a = i + k, b = i + k + len / 2;
                    double xr = re[b] * wr - im[b] * wi;
                    double xi = re[b] * wi + im[b] * wr;
                    re[b] = re[a] - xr;
                    im[b] = im[a] - xi;
                    re[a] += xr;
                    im[a] += xi;
                }
            }
        }
    }

    private static void dft(int n, double[] re, double[] im) {
        double[] r = new double[n];
        double[] m = new double[n];
        for (int k = 0; k < n; k++) {
            for (int t = 0; t < n; t++) {
                // The product k*t is taken in long and reduced mod n, which keeps the angle small.
                // For n = 6, k = 4 and t = 5 give 20 % 6 = 2.
                double ang = -2 * Math.PI * ((long) k * t % n) / n;
                double c = Math.cos(ang), si = Math.sin(ang);
                r[k] += re[t] * c - im[t] * si;
                m[k] += re[t] * si + im[t] * c;
            }
        }
        // The results go to r and m first because every sum must read the original re and im until
        // the end.
        System.arraycopy(r, 0, re, 0, n);
        System.arraycopy(m, 0, im, 0, n);
    }
}
