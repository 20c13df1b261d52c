package vn.zentalix.pikaball.utils;

/**
 * A very simple timer class given a maximum number of elapsed milliseconds.
 */
public class xTimer {
    long mStartTime;
    int mExpirationMilliseconds;

    /**
     * Constructor. Sets the expiration to the value given.
     * @param expiration Milliseconds.
     */
    public xTimer(int expiration)
    {
        mExpirationMilliseconds = expiration;
        mStartTime = System.currentTimeMillis();
    }

    /**
     * Reset the timer's clock to 0.
     */
    public void reset()
    {
        mStartTime = System.currentTimeMillis();
    }

    /**
     * Is the timer expired?
     * @return Is the current elapsed time larger than expiration?
     */
    public boolean isExpired()
    {
        long t = System.currentTimeMillis();
        // The int cast overflows after about 24.8 days of elapsed time. A zero or negative
        // expiration counts as expired at once.
        int d = (int)(t - mStartTime);
        if (d >= mExpirationMilliseconds)
            return true;

        return false;
    }

    /**
     * Returns the current elapsed time
     * @return Elapsed milliseconds.
     */
    public int getElapsed()
    {
        long t = System.currentTimeMillis();
        int d = (int)(t - mStartTime);
        return d;
    }

    /**
     * Sets the timer start to now and specifies the number of milliseconds past
     * @param aExpiration Milliseconds.
     */
    public void setExpiration(int aExpiration)
    {
        // Restarts the clock as well as setting the expiration.
        mStartTime = System.currentTimeMillis();
        mExpirationMilliseconds = aExpiration;
    }

    /**
     * Returns the time elapsed before the timer is considered expired.
     * @return Milliseconds before expiraiton.
     */
    public int getExpiration()
    {
        return mExpirationMilliseconds;
    }


    /**
     * A quick way to declare the timer expired without using isExpired.
     */
    public void expireTimer()
    {
        // Moves the start back so the elapsed time equals the expiration, which satisfies the >=
        // test in isExpired immediately.
        mStartTime = System.currentTimeMillis() - mExpirationMilliseconds;
    }


}
