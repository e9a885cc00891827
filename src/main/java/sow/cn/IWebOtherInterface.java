/*
 * Declares a cross-process binder contract for string getters, key lookups and event reporting,
 * together with both sides of the wire. Callers get an IWebOtherInterface from asInterface: a Stub
 * in the same process is returned directly, and any other binder is wrapped in a Proxy that
 * marshals arguments into a Parcel under the descriptor token and a transaction code. On the
 * receiving side, Stub.onTransact checks the token, reads the arguments back in the same order,
 * calls the method a subclass supplies and writes any result. Proxy and Stub must agree on each
 * code and on the order and type of every field.
 */
package sow.cn;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IWebOtherInterface extends IInterface
{
  /**
   * Each of the four no-argument getters sends only the descriptor token and reads one string
   * back; a null written by the Stub comes back as null.
   */
  public abstract String getName()
    throws RemoteException;
  
  public abstract String getSource()
    throws RemoteException;
  
  public abstract String getTag()
    throws RemoteException;
  
  public abstract String getVersion()
    throws RemoteException;
  
  /**
   * The boolean crosses the wire as an int: the Stub writes 1 or 0 and the Proxy treats any
   * nonzero value as true.
   */
  public abstract boolean hasKey(String key)
    throws RemoteException;
  
  public abstract void recordEvent(String sessionId, String key, long milliSeconds, String extras)
    throws RemoteException;
  
  public abstract void reportDetail(String sessionId, String key, String categoryName, String sceneInfo1, String sceneInfo2)
    throws RemoteException;
  
  public abstract void reportDuration(String sessionId, String key, long millSeconds)
    throws RemoteException;
  
  public abstract void reportEvent(String sessionId, String key, String sceneName, String sceneInfo1, String sceneInfo2, long milliSeconds, String extras)
    throws RemoteException;
  
  public abstract void reportValue(String sessionId, String key, long value)
    throws RemoteException;
  
  public abstract void setLocalData(String key, String value)
    throws RemoteException;
  
  public abstract void setUserData(String key, String value)
    throws RemoteException;

  /**
   * These two are declared without abstract, but interface methods are implicitly public and
   * abstract, so they behave like the others and every Stub subclass must implement them.
   */
  public int getCount(String key) throws RemoteException;

  public void putEntry(String sessionId, String value) throws RemoteException;

  /**
   * Receiving side: a concrete subclass supplies the interface methods, and onTransact turns each
   * incoming transaction into one call on them.
   */
  public static abstract class Stub extends Binder
    implements IWebOtherInterface
  {
    /**
     * One string serves three roles: the token each Proxy writes first, the value enforceInterface
     * checks in onTransact, and the key attachInterface registers so that queryLocalInterface can
     * find a local object.
     */
    private static final String DESCRIPTOR = "com.brivatix.hybrid.aidl.IWebOtherInterface";
    /**
     * These codes are the wire contract and must stay unique.
     */
    static final int TRANSACTION_getCount = 10;
    /**
     * The fourteen codes cover 1 through 14 with each used once, though they are declared out of
     * numeric order; the switch cases in onTransact and every Proxy call use these constants
     * rather than literal numbers.
     */
    static final int TRANSACTION_getName = 11;
    static final int TRANSACTION_getSource = 13;
    static final int TRANSACTION_getTag = 14;
    static final int TRANSACTION_getVersion = 12;
    static final int TRANSACTION_hasKey = 9;
    static final int TRANSACTION_putEntry = 7;
    static final int TRANSACTION_recordEvent = 8;
    static final int TRANSACTION_reportDetail = 6;
    static final int TRANSACTION_reportDuration = 4;
    static final int TRANSACTION_reportEvent = 3;
    static final int TRANSACTION_reportValue = 5;
    static final int TRANSACTION_setLocalData = 2;
    static final int TRANSACTION_setUserData = 1;
    
    /**
     * Registering this object under DESCRIPTOR is what lets asInterface return it directly when
     * the caller and the implementation share a process.
     */
    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }
    
    /**
     * A null input yields null. A local Stub found by descriptor is returned unchanged, so its
     * calls run as plain method calls without parcels; any other binder is wrapped in a new Proxy
     * on each call.
     */
    public static IWebOtherInterface asInterface(IBinder obj)
    {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if ((iin != null) && ((iin instanceof IWebOtherInterface))) {
        return (IWebOtherInterface)iin;
      }
      return new IWebOtherInterface.Stub.Proxy(obj);
    }
    
    /**
     * Reads the static field kept on Proxy. It is null until something assigns Proxy.sDefaultImpl,
     * and every Proxy method consults it only when transact returns false.
     */
    public static IWebOtherInterface getDefaultImpl()
    {
      return Proxy.sDefaultImpl;
    }
    
    public IBinder asBinder()
    {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      String descriptor = DESCRIPTOR;
      // INTERFACE_TRANSACTION skips the switch and is answered at the end without
      // enforceInterface.
      if (code != INTERFACE_TRANSACTION)
      {
        switch (code)
        {
        case TRANSACTION_setUserData:
          // enforceInterface consumes the token the Proxy wrote first, so it must run before any
          // argument is read; a mismatched token makes it throw instead of letting the data be
          // misread.
          data.enforceInterface(descriptor);
          // Java evaluates arguments left to right, so the first readString fills key and the
          // second fills value, matching the write order in Proxy.setUserData.
          setUserData(data.readString(), data.readString());
          // writeNoException marks the reply as successful, so the Proxy's readException returns
          // normally; void methods write nothing after it.
          reply.writeNoException();
          return true;
        case TRANSACTION_setLocalData:
          data.enforceInterface(descriptor);
          setLocalData(data.readString(), data.readString());
          reply.writeNoException();
          return true;
        case TRANSACTION_reportEvent:
          data.enforceInterface(descriptor);
          // Reads five strings, one long and then one string, the order in which Proxy.reportEvent
          // writes them. With milliSeconds 1500, that value travels sixth, and moving it on only
          // one side would pair the wrong fields.
          reportEvent(data.readString(), data.readString(), data.readString(),
            data.readString(), data.readString(), data.readLong(), data.readString());
          reply.writeNoException();
          return true;
        case TRANSACTION_reportDuration:
          data.enforceInterface(descriptor);
          reportDuration(data.readString(), data.readString(), data.readLong());
          reply.writeNoException();
          return true;
        case TRANSACTION_reportValue:
          data.enforceInterface(descriptor);
          reportValue(data.readString(), data.readString(), data.readLong());
          reply.writeNoException();
          return true;
        case TRANSACTION_reportDetail:
          data.enforceInterface(descriptor);
          reportDetail(data.readString(), data.readString(), data.readString(),
            data.readString(), data.readString());
          reply.writeNoException();
          return true;
        case TRANSACTION_putEntry:
          data.enforceInterface(descriptor);
          putEntry(data.readString(), data.readString());
          reply.writeNoException();
          return true;
        case TRANSACTION_recordEvent:
          data.enforceInterface(descriptor);
          // Here the long comes third, between key and extras, as Proxy.recordEvent writes it.
          recordEvent(data.readString(), data.readString(), data.readLong(), data.readString());
          reply.writeNoException();
          return true;
        case TRANSACTION_hasKey:
        {
          data.enforceInterface(descriptor);
          // The result is sent as 1 or 0 because the Proxy reads it with readInt and treats
          // nonzero as true.
          int result = hasKey(data.readString()) ? 1 : 0;
          reply.writeNoException();
          reply.writeInt(result);
          return true;
        }
        case TRANSACTION_getCount:
        {
          data.enforceInterface(descriptor);
          int result = getCount(data.readString());
          reply.writeNoException();
          reply.writeInt(result);
          return true;
        }
        // The four getters read no arguments after the token and answer with one string each.
        case TRANSACTION_getName:
        {
          data.enforceInterface(descriptor);
          String result = getName();
          reply.writeNoException();
          reply.writeString(result);
          return true;
        }
        case TRANSACTION_getVersion:
        {
          data.enforceInterface(descriptor);
          String result = getVersion();
          reply.writeNoException();
          reply.writeString(result);
          return true;
        }
        case TRANSACTION_getSource:
        {
          data.enforceInterface(descriptor);
          String result = getSource();
          reply.writeNoException();
          reply.writeString(result);
          return true;
        }
        case TRANSACTION_getTag:
        {
          data.enforceInterface(descriptor);
          String result = getTag();
          reply.writeNoException();
          reply.writeString(result);
          return true;
        }
        default:
          // Codes outside 1 to 14 go to the default onTransact of Binder.
          return super.onTransact(code, data, reply, flags);
        }
      }
      // Reached only for INTERFACE_TRANSACTION: the reply is the descriptor string itself.
      reply.writeString(descriptor);
      return true;
    }
    
    /**
     * Client side: wraps a binder from another process and turns each interface call into one
     * transact with flags 0, which waits for the reply.
     */
    public static class Proxy
      implements IWebOtherInterface
    {
      public IBinder mRemote;
      /**
       * Static, so one fallback serves all proxies of this interface; it is used only when a
       * transaction is not handled.
       */
      public static IWebOtherInterface sDefaultImpl;
      
      public Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
      
      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public void setUserData(String key, String value)
        throws RemoteException
      {
        // Both parcels come from the platform pool and are recycled in the finally block,
        // including when transact or readException throws.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(IWebOtherInterface.Stub.DESCRIPTOR);
          _data.writeString(key);
          _data.writeString(value);
          // There are three outcomes: a handled transaction reads the reply; an unhandled one with
          // no fallback still reads the reply; an unhandled one with a fallback forwards the same
          // arguments to it.
          if ((this.mRemote.transact(IWebOtherInterface.Stub.TRANSACTION_setUserData, _data, _reply, 0)) || (IWebOtherInterface.Stub.getDefaultImpl() == null))
          {
            // Rethrows an exception the Stub recorded in place of writeNoException; otherwise it
            // returns and the void call is complete.
            _reply.readException();
            return;
          }
          IWebOtherInterface.Stub.getDefaultImpl().setUserData(key, value);
          return;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * Same shape as setUserData; only transaction code 2 and the method it reaches differ.
       */
      public void setLocalData(String key, String value)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(IWebOtherInterface.Stub.DESCRIPTOR);
          _data.writeString(key);
          _data.writeString(value);
          if ((this.mRemote.transact(IWebOtherInterface.Stub.TRANSACTION_setLocalData, _data, _reply, 0)) || (IWebOtherInterface.Stub.getDefaultImpl() == null))
          {
            _reply.readException();
            return;
          }
          IWebOtherInterface.Stub.getDefaultImpl().setLocalData(key, value);
          return;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public void reportEvent(String sessionId, String key, String sceneName, String sceneInfo1, String sceneInfo2, long milliSeconds, String extras)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(IWebOtherInterface.Stub.DESCRIPTOR);
          _data.writeString(sessionId);
          _data.writeString(key);
          _data.writeString(sceneName);
          _data.writeString(sceneInfo1);
          _data.writeString(sceneInfo2);
          // milliSeconds is the only long in this call and goes sixth, before extras, matching the
          // reads in the Stub.
          _data.writeLong(milliSeconds);
          _data.writeString(extras);
          if ((this.mRemote.transact(IWebOtherInterface.Stub.TRANSACTION_reportEvent, _data, _reply, 0)) || (IWebOtherInterface.Stub.getDefaultImpl() == null))
          {
            _reply.readException();
            return;
          }
          IWebOtherInterface.Stub.getDefaultImpl().reportEvent(sessionId, key, sceneName, sceneInfo1, sceneInfo2, milliSeconds, extras);
          return;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }
      
      /**
       * The remaining void calls follow the same write, transact and fallback pattern; only the
       * codes and argument lists differ, and each list must match the read sequence in onTransact.
       */
      public void reportDuration(String sessionId, String key, long millSeconds)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(IWebOtherInterface.Stub.DESCRIPTOR);
          _data.writeString(sessionId);
          _data.writeString(key);
          _data.writeLong(millSeconds);
          if ((this.mRemote.transact(IWebOtherInterface.Stub.TRANSACTION_reportDuration, _data, _reply, 0)) || (IWebOtherInterface.Stub.getDefaultImpl() == null))
          {
            _reply.readException();
            return;
          }
          IWebOtherInterface.Stub.getDefaultImpl().reportDuration(sessionId, key, millSeconds);
          return;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }
      
      public void reportValue(String sessionId, String key, long value)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(IWebOtherInterface.Stub.DESCRIPTOR);
          _data.writeString(sessionId);
          _data.writeString(key);
          _data.writeLong(value);
          if ((this.mRemote.transact(IWebOtherInterface.Stub.TRANSACTION_reportValue, _data, _reply, 0)) || (IWebOtherInterface.Stub.getDefaultImpl() == null))
          {
            _reply.readException();
            return;
          }
          IWebOtherInterface.Stub.getDefaultImpl().reportValue(sessionId, key, value);
          return;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }
      
      /**
       * Five strings and no long; for code 6 the Stub makes exactly five readString calls.
       */
      public void reportDetail(String sessionId, String key, String sceneName, String sceneInfo1, String sceneInfo2)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(IWebOtherInterface.Stub.DESCRIPTOR);
          _data.writeString(sessionId);
          _data.writeString(key);
          _data.writeString(sceneName);
          _data.writeString(sceneInfo1);
          _data.writeString(sceneInfo2);
          if ((this.mRemote.transact(IWebOtherInterface.Stub.TRANSACTION_reportDetail, _data, _reply, 0)) || (IWebOtherInterface.Stub.getDefaultImpl() == null))
          {
            _reply.readException();
            return;
          }
          IWebOtherInterface.Stub.getDefaultImpl().reportDetail(sessionId, key, sceneName, sceneInfo1, sceneInfo2);
          return;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * Sends code 7 with two strings, which the Stub reads into sessionId and value in that
       * order.
       */
      @Override
      public void putEntry(String sessionId, String value) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(IWebOtherInterface.Stub.DESCRIPTOR);
          _data.writeString(sessionId);
          _data.writeString(value);
          if ((this.mRemote.transact(IWebOtherInterface.Stub.TRANSACTION_putEntry, _data, _reply, 0)) || (IWebOtherInterface.Stub.getDefaultImpl() == null))
          {
            _reply.readException();
            return;
          }
          IWebOtherInterface.Stub.getDefaultImpl().putEntry(sessionId, value);
          return;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public String getName()
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(IWebOtherInterface.Stub.DESCRIPTOR);
          String result;
          // This condition is the negation of the one in the void methods: the fallback is used
          // only when transact returns false and a default exists, and every other case reads the
          // reply.
          if ((!this.mRemote.transact(IWebOtherInterface.Stub.TRANSACTION_getName, _data, _reply, 0)) && (IWebOtherInterface.Stub.getDefaultImpl() != null))
          {
            result = IWebOtherInterface.Stub.getDefaultImpl().getName();
            return result;
          }
          _reply.readException();
          // The string follows the exception header that writeNoException placed before it, so
          // readException must run first.
          result = _reply.readString();
          return result;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public String getVersion()
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(IWebOtherInterface.Stub.DESCRIPTOR);
          String result;
          if ((!this.mRemote.transact(IWebOtherInterface.Stub.TRANSACTION_getVersion, _data, _reply, 0)) && (IWebOtherInterface.Stub.getDefaultImpl() != null))
          {
            result = IWebOtherInterface.Stub.getDefaultImpl().getVersion();
            return result;
          }
          _reply.readException();
          result = _reply.readString();
          return result;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public String getSource()
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(IWebOtherInterface.Stub.DESCRIPTOR);
          String result;
          if ((!this.mRemote.transact(IWebOtherInterface.Stub.TRANSACTION_getSource, _data, _reply, 0)) && (IWebOtherInterface.Stub.getDefaultImpl() != null))
          {
            result = IWebOtherInterface.Stub.getDefaultImpl().getSource();
            return result;
          }
          _reply.readException();
          result = _reply.readString();
          return result;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public String getTag()
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(IWebOtherInterface.Stub.DESCRIPTOR);
          String result;
          if ((!this.mRemote.transact(IWebOtherInterface.Stub.TRANSACTION_getTag, _data, _reply, 0)) && (IWebOtherInterface.Stub.getDefaultImpl() != null))
          {
            result = IWebOtherInterface.Stub.getDefaultImpl().getTag();
            return result;
          }
          _reply.readException();
          result = _reply.readString();
          return result;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * Code 8 carries two strings, a long and a string; with milliSeconds 250, the long is
       * written third, where the Stub's readLong expects it.
       */
      public void recordEvent(String sessionId, String key, long milliSeconds, String extras)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(IWebOtherInterface.Stub.DESCRIPTOR);
          _data.writeString(sessionId);
          _data.writeString(key);
          _data.writeLong(milliSeconds);
          _data.writeString(extras);
          if ((this.mRemote.transact(IWebOtherInterface.Stub.TRANSACTION_recordEvent, _data, _reply, 0)) || (IWebOtherInterface.Stub.getDefaultImpl() == null))
          {
            _reply.readException();
            return;
          }
          IWebOtherInterface.Stub.getDefaultImpl().recordEvent(sessionId, key, milliSeconds, extras);
          return;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }
      
      public boolean hasKey(String key)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(IWebOtherInterface.Stub.DESCRIPTOR);
          _data.writeString(key);
          boolean result;
          if ((!this.mRemote.transact(IWebOtherInterface.Stub.TRANSACTION_hasKey, _data, _reply, 0)) && (IWebOtherInterface.Stub.getDefaultImpl() != null))
          {
            result = IWebOtherInterface.Stub.getDefaultImpl().hasKey(key);
            return result;
          }
          _reply.readException();
          // Any nonzero int counts as true; the Stub only ever writes 1 or 0.
          result = _reply.readInt() != 0;
          return result;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * Sends code 10 with the key and returns the int the Stub wrote after writeNoException, or
       * the fallback's answer when transact is not handled.
       */
      @Override
      public int getCount(String key) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(IWebOtherInterface.Stub.DESCRIPTOR);
          _data.writeString(key);
          int result;
          if ((!this.mRemote.transact(IWebOtherInterface.Stub.TRANSACTION_getCount, _data, _reply, 0)) && (IWebOtherInterface.Stub.getDefaultImpl() != null))
          {
            result = IWebOtherInterface.Stub.getDefaultImpl().getCount(key);
            return result;
          }
          _reply.readException();
          result = _reply.readInt();
          return result;

        }
        finally
        {
          // Recycling in finally returns both parcels to the pool on every exit path, including
          // the early returns inside the try block.
          _reply.recycle();
          _data.recycle();
        }
      }
    }

  }
  
}
