/*
 * Hands Base64 text from callers to a background thread, which decodes it, writes and flushes it
 * to an output stream, and adds the written bytes to a running CRC32. The handoff is a single slot
 * guarded by lock. submit waits until the slot is empty, fills it and wakes the worker. run
 * empties the slot after each write and wakes a waiting caller. A write failure is kept and
 * rethrown unchecked to the next caller of submit or stop. The same CRC also takes in the
 * lowercased UTF-8 text passed to computeChecksum.
 */
package app.clinical;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

final class ChecksumStreamWriter implements Runnable
{
    private OutputStream output = null;
    private final Object lock = new Object();
    private boolean running = true;
    /**
     * null means the slot is empty; any other value is data the worker has not written yet.
     */
    private String pendingData = "";
    private CRC32 checksum = new CRC32();
    private IOException lastError = null;

    public ChecksumStreamWriter(OutputStream output)
    {
        this.output = output;
    }

    @Override
    public void run()
    {
        while (true)
        {
            String dataToWrite = "";
            IOException error = null;

            synchronized (lock)
            {
                // The loop repeats because wait can return without a notify; an interrupt is only
                // logged, and the wait goes on.
                while (running && pendingData == null)
                {
                    try
                    {
                        lock.wait();
                    }
                    catch (InterruptedException e)
                    {
                        DiagnosticLog.logException(e);
                    }
                }

                // Checked after the wait so that stop ends the thread even with nothing pending;
                // stop clears running only once the slot is empty.
                if (!running)
                {
                    return;
                }

                dataToWrite = pendingData;
            }

            // The write runs outside the lock, so computeChecksum is not held up by the I/O.
            try
            {
                writeData(dataToWrite);
            }
            catch (IOException e)
            {
                DiagnosticLog.logException(e);
                error = e;
            }

            synchronized (lock)
            {
                // Overwrites any earlier error, so a successful write leaves lastError null.
                lastError = error;
                pendingData = null;
                lock.notify();
            }
        }
    }

    public void submit(String data)
    {
        synchronized (lock)
        {
            while (pendingData != null)
            {
                try
                {
                    lock.wait();
                }
                catch (InterruptedException e)
                {
                    DiagnosticLog.logException(e);
                }
            }

            // Throws before taking the new data, so the previous write's failure surfaces here and
            // this data is not queued.
            rethrowLastError();

            pendingData = data;
            lock.notifyAll();
        }
    }

    public void stop()
    {
        synchronized (lock)
        {
            while (pendingData != null)
            {
                try
                {
                    lock.wait();
                }
                catch (InterruptedException e)
                {
                    DiagnosticLog.logException(e);
                }
            }

            running = false;
            lock.notifyAll();
            rethrowLastError();
        }
    }

    public long computeChecksum(String data)
    {
        synchronized (lock)
        {
            // Null or empty text leaves the CRC unchanged and just returns its current value.
            if (!StringUtils.isNullOrEmpty(data))
            {
                String lowerCaseData = data.toLowerCase();
                byte[] bytes = null;

                try
                {
                    bytes = lowerCaseData.getBytes("UTF-8");
                }
                catch (UnsupportedEncodingException e)
                {
                    DiagnosticLog.logException(e);
                }

                checksum.update(bytes);
            }

            return checksum.getValue();
        }
    }

    private void rethrowLastError()
    {
        synchronized (lock)
        {
            if (lastError != null)
            {
                IOException errorToRethrow = lastError;
                // Cleared before throwing so each failure is reported once.
                lastError = null;
                throw sneakyThrow(errorToRethrow);
            }
        }
    }

    private void writeData(String data) throws IOException
    {
        byte[] bytes = Base64Codec.decode(data);
        output.write(bytes);
        output.flush();

        synchronized (lock)
        {
            checksum.update(bytes);
        }
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
