/*
 * A Runnable that turns an integer action code into a call on a PayManager. The code is chosen at
 * construction and can be replaced with setAction before the task runs.
 */
package com.cyledor.watertwo_cyledor.client;

class DispatchTask implements Runnable
{
    final PayManager host;
    /**
     * Not final: run reads the value current when it executes.
     */
    int action;

    public void setAction(int action)
    {
        this.action = action;
    }

    public DispatchTask(PayManager host, int action)
    {
        this.host = host;
        this.action = action;
    }

    @Override
    public void run()
    {
        // Codes 0 to 5 each call one step. Code 0 loads the store config first and then pays for
        // host.productId. Any other code does nothing.
        switch (action)
        {
            case 0:
            {
                host.loadStoreConfig();
                host.payByEdition(host.productId);
                break;
            }

            case 1:
            {
                host.onStart();
                break;
            }

            case 2:
            {
                host.doBilling();
                break;
            }

            case 3:
            {
                host.payUnipay();
                break;
            }

            case 4:
            {
                host.payEgame();
                break;
            }

            case 5:
            {
                host.startPay();
                break;
            }
        }
    }
}
