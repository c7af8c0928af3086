// Stand-in for the Bank of China payment plug-in's AIDL interface (served by no registry), in the
// shape aidl generates: Stub (the service side) and Stub.asInterface (the local object in-process,
// else a proxy that transacts over the binder). RemoteClientService beside it stands in for the
// plug-in's service and never pays.
package com.chinamworld.electronicpayment;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteClientService extends IInterface {

    String pay(String request) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteClientService {
        private static final String DESCRIPTOR = "com.chinamworld.electronicpayment.IRemoteClientService";
        static final int TRANSACTION_pay = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteClientService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoteClientService) {
                return (IRemoteClientService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_pay) {
                data.enforceInterface(DESCRIPTOR);
                String result = pay(data.readString());
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IRemoteClientService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String pay(String request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(request);
                    remote.transact(TRANSACTION_pay, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
