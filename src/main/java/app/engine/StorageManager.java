package app.engine;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class StorageManager {

    private Context context;

    public StorageManager(Context context) {
        this.context = context;
    }

    /**
     * Line breaks are dropped: lines are joined with no separator. On any I/O error, including a
     * missing file, it returns whatever was read so far, possibly "".
     */
    public String readFile(String fileName) {
        StringBuffer fileContent = new StringBuffer("");

        // Open the file; it is closed however the reading ends
        try (FileInputStream fis = context.openFileInput(fileName)) {

            // Reader to read the input file
            InputStreamReader isr = new InputStreamReader(fis);

            // Use a BufferedReader to efficiently read the input file
            BufferedReader buffreader = new BufferedReader(isr);

            String readString = buffreader.readLine();

            // Read all the lines from the saved file
            while (readString != null) {
                fileContent.append(readString);
                readString = buffreader.readLine();
            }

            // Closing the reader also closes the underlying stream.
            isr.close();

        } catch (IOException ioe) {
            ioe.printStackTrace();
            Crashlytics.log(Log.DEBUG, "[StorageManager] ", "Error while reading file: " + fileName);
            Crashlytics.logException(ioe);
        }

        return fileContent.toString();
    }

    /**
     * Replaces the whole file and encodes with the platform default charset. Failures are logged,
     * not thrown, so callers cannot tell whether the write worked.
     */
    public void writeFile(String fileName, String dataToWrite) {

        // MODE_PRIVATE makes it so that the file can only be read from inside this application
        // Save the file (byte data); it is closed even if write() throws
        try (FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {

            // Edit the file
            fos.write(dataToWrite.getBytes());

        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
            Crashlytics.log(Log.DEBUG, "[StorageManager] ", "FileNotFoundException while writing file: " + fileName + " with values " + dataToWrite);
            Crashlytics.logException(fnfe);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            Crashlytics.log(Log.DEBUG, "[StorageManager] ", "IOException while writing file: " + fileName + " with values " + dataToWrite);
            Crashlytics.logException(ioe);
        }
    }

}
