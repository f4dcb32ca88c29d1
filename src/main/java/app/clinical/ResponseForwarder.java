/*
 * Casts a callback result to ServerCallResult and hands it to the wrapped ServerResultListener,
 * keeping the owning EditProfilePage alongside.
 */
package app.clinical;

/**
 * Forwards a server call result to the wrapped listener.
 */
class ResponseForwarder implements Callback {
    final ServerResultListener target;
    final EditProfilePage owner;

    ResponseForwarder(EditProfilePage owner, ServerResultListener listener) {
        this.owner = owner;
        this.target = listener;
    }

    public void forward(ServerCallResult result) {
        target.onResult(result);
    }

    @Override
    public void accept(Object result) {
        forward((ServerCallResult) result);
    }
}
