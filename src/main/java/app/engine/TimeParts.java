/*
 * Holds a duration split into whole days, hours, minutes and seconds. setSeconds or setMillis
 * fills it, and it is read back through getters or as "Nd HH:MM:SS" text.
 */
package app.engine;

import java.util.concurrent.TimeUnit;

public class TimeParts {

    private long days;
    private long hours;
    private long minutes;
    private long seconds;

    public TimeParts() {
        this.days = 0;
        this.hours = 0;
        this.minutes = 0;
        this.seconds = 0;
    }

    public long getDays() {
        return days;
    }

    public void setMillis(long duration) {
        // Any part of a second left over is dropped.
        setSeconds(duration / 1000);
    }

    public long getHours() {
        return hours;
    }

    public void setSeconds(long seconds) {
        days = TimeUnit.SECONDS.toDays(seconds);
        hours = TimeUnit.SECONDS.toHours(seconds) - (days * 24);
        minutes = TimeUnit.SECONDS.toMinutes(seconds) - (TimeUnit.SECONDS.toHours(seconds) * 60);
        // Each part subtracts the total of the next larger unit, leaving the remainder. 90061
        // seconds gives 1 day, 1 hour, 1 minute and 1 second, shown as "1d 01:01:01".
        this.seconds = TimeUnit.SECONDS.toSeconds(seconds) - (TimeUnit.SECONDS.toMinutes(seconds) * 60);
    }

    public long getMinutes() {
        return minutes;
    }

    public long getSeconds() {
        return seconds;
    }

    @Override
    public String toString() {
        return getDays() + "d " +
                (getHours() < 10 ? "0" : "") + getHours() + ":" +
                (getMinutes() < 10 ? "0" : "") + getMinutes() + ":" +
                (getSeconds() < 10 ? "0" : "") + getSeconds();
    }
}
