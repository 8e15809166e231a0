package ICommon;

import ICommon.ICMessage;
import ICommon.IClient;

interface IService {
    ICMessage request(IClient client, in ICMessage m);
}
