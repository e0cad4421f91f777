package pl.drarilor.ecoharmonogram;

import org.junit.rules.ExternalResource;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import pl.drarilor.ecoharmonogram.stub.StubServer;

/**
 * Starts the stand-in server for a test, points the app at it and gives the test new stores.
 */
public class ServerRule extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() throws Throwable {
        Stores.reset();
        server = StubServer.start();
        System.setProperty("ecoharmonogram.server", server.url());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("ecoharmonogram.server");
    }

    /**
     * Runs a request of an API client and waits for the answer its callback gets.
     */
    public static <T> T await(Consumer<UiCallback<Void, T>> request) throws InterruptedException {
        BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
        request.accept(new UiCallback<Void, T>() {
            @Override
            public Void call(T data) {
                answers.add(new Object[]{data});
                return null;
            }
        });
        Object[] answer = answers.poll(20, TimeUnit.SECONDS);
        if (answer == null) {
            throw new AssertionError("no answer from the server");
        }
        @SuppressWarnings("unchecked")
        T result = (T) answer[0];
        return result;
    }
}
