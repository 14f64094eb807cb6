/*
 * Remote service, registered under the name "Demo", for demo licenses: find, create, save and
 * delete them, switch a demo on or off, list its scenarios, and send it a text command. Every
 * method is a @RemoteCall; getDemo, findDemos and isRunning are also marked @ReadOnly.
 */
package com.garlatec.simulation.h2a.mgtserver.demo;

import com.garlatec.auth.exceptions.AuthorizationException;
import com.garlatec.h2a.mgtserver.tools.dummy.DemoRequest;
import com.garlatec.h2a.model.ModelException;
import com.garlatec.util.errors.ServiceException;
import com.garlatec.util.remoting.annotations.ReadOnly;
import com.garlatec.util.remoting.annotations.RemoteCall;
import com.garlatec.util.service.Service;
import com.garlatec.util.service.ServiceName;

import java.rmi.RemoteException;
import java.util.List;

@ServiceName("Demo")
public abstract interface DemoService
  extends Service
{
  @ReadOnly
  @RemoteCall
  public abstract DemoLicense getDemo()
    throws ServiceException, RemoteException;
  
  /**
   * A single call both starts and stops, depending on the start flag.
   */
  @RemoteCall
  public abstract void setDemoStatus(DemoLicense demo, boolean start)
    throws ServiceException, RemoteException;
  
  @RemoteCall
  public abstract void reset()
    throws ServiceException, RemoteException;
  
  @ReadOnly
  @RemoteCall
  public abstract List<DemoLicense> findDemos(DemoMarker marker)
    throws ServiceException, RemoteException;
  
  @RemoteCall
  public abstract String sendCommand(DemoLicense demo, String command)
    throws ServiceException, RemoteException;
  
  /**
   * Declares only RemoteException, so callers need not handle ServiceException here.
   */
  @RemoteCall
  public abstract DemoScenario[] getScripts(DemoLicense demo)
    throws RemoteException;
  
  /**
   * Unlike most methods, creation and saving can fail with AuthorizationException or
   * ModelException.
   */
  @RemoteCall
  public abstract DemoLicense createDemo(DemoRequest request)
    throws AuthorizationException, ModelException, RemoteException;
  
  @RemoteCall
  public abstract void deleteDemo(DemoLicense demo)
    throws ServiceException, RemoteException;
  
  @RemoteCall
  public abstract void saveDemo(DemoLicense demo)
    throws AuthorizationException, ModelException, RemoteException;
  
  @ReadOnly
  @RemoteCall
  public abstract boolean isRunning()
    throws RemoteException;
}
