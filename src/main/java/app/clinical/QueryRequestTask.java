/*
 * Producer that sends an OpenIdLogonRequest built from the stored type, label and hint, and
 * returns the server call result unchanged.
 */
package app.clinical;

final class QueryRequestTask
implements Producer
{
    final int type;
    final String label;
    final String hint;
    
    QueryRequestTask(int type, String label, String hint)
    {
        this.type = type;
        this.label = label;
        this.hint = hint;
    }

	@Override
    public ServerCallResult produce()
    {
        return ApiRequests.sendRequest(new OpenIdLogonRequest(type, label, hint));
    }
};
